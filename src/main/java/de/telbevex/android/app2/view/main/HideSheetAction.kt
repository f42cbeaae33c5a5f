/*
 * Callback that starts the activity's livestream when invoked.
 */
package de.telbevex.android.app2.view.main

class HideSheetAction(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() { activity.startLivestream() }
}
