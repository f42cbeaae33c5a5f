/*
 * Callback that marks the activity's splash as hidden by setting splashHidden.
 */
package de.telbevex.android.app2.view.main

class ExpandSheetAction(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() { activity.splashHidden = true }
}
