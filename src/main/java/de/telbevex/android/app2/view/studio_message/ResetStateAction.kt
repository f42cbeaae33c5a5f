/*
 * Callable that resets the view model's state through the activity.
 */
package de.telbevex.android.app2.view.studio_message

class ResetStateAction(private val activity: SendDalnoZaActivity) : () -> Unit {
  override fun invoke() = activity.viewModel.resetState()
}
