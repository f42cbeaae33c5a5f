/*
 * Callback that starts playback through the activity when invoked.
 */
package de.telbevex.android.app2.view.main

class OpenSearchAction(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() { activity.startPlayback() }
}
