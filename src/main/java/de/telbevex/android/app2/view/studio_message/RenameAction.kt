/*
 * Callable that passes a name string on to the view model's rename method.
 */
package de.telbevex.android.app2.view.studio_message

class RenameAction(private val activity: SendDalnoZaActivity) : (String) -> Unit {
  override fun invoke(name: String) = activity.viewModel.rename(name)
}
