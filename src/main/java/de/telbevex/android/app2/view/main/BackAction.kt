/*
 * Wraps the activity's phone-state permission request as a no-argument callback.
 */
package de.telbevex.android.app2.view.main

class BackAction(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() { activity.requestPhoneStatePermission() }
}
