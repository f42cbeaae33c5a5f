/*
 * Callable that sends an exit request through the activity's unsaved-changes check in handleExit.
 */
package de.telbevex.android.app2.view.studio_message

class RequestExitAction(private val activity: SendDalnoZaActivity) : () -> Unit {
  override fun invoke() = activity.handleExit()
}
