package de.telbevex.android.app2.view.studio_message

class RecordVideoOrRequestPermissionAction(private val activity: SendDalnoZaActivity) :
  () -> Unit {
  /**
   * With the audio permission held, the recording starts; without it, the permission is requested.
   */
  override fun invoke() {
    if (activity.hasRecordAudioPermission()) activity.viewModel.takePhoto()
    else activity.requestAudioRecordPermission()
  }
}
