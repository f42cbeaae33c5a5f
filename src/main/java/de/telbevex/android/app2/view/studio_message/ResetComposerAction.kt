/*
 * Callable that resets the composer through the activity's view model.
 */
package de.telbevex.android.app2.view.studio_message

class ResetComposerAction(private val activity: SendDalnoZaActivity) : () -> Unit {
  override fun invoke() = activity.viewModel.resetComposer()
}
