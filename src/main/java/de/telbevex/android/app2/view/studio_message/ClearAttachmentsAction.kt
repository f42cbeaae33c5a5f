/*
 * Callable that asks the activity's view model to clear its attachments.
 */
package de.telbevex.android.app2.view.studio_message

class ClearAttachmentsAction(private val activity: SendDalnoZaActivity) : () -> Unit {
  override fun invoke() = activity.viewModel.clearAttachments()
}
