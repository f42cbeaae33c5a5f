/*
 * Callable that opens the phone dialer through the activity's dialPhone method.
 */
package de.telbevex.android.app2.view.studio_message

class DialPhoneAction(private val activity: SendDalnoZaActivity) : () -> Unit {
  override fun invoke() = activity.dialPhone()
}
