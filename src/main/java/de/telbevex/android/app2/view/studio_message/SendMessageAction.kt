/*
 * Callable that removes the given attachment through the activity's view model.
 */
package de.telbevex.android.app2.view.studio_message

class SendMessageAction(private val activity: SendDalnoZaActivity) : (Attachment) -> Unit {
  override fun invoke(attachment: Attachment) = activity.viewModel.removeAttachment(attachment)
}
