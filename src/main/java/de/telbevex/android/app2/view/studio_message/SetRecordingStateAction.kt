/*
 * Callable that passes a true or false recording flag to the view model's setRecordingState.
 */
package de.telbevex.android.app2.view.studio_message

class SetRecordingStateAction(private val activity: SendDalnoZaActivity) : (Boolean) -> Unit {
  override fun invoke(isRecording: Boolean) = activity.viewModel.setRecordingState(isRecording)
}
