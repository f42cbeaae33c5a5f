/*
 * Callable that calls the view model's takePhoto when audio recording permission is held, and
 * otherwise requests that permission.
 */
package de.telbevex.android.app2.view.studio_message

class TakePhotoOrRequestPermissionAction(private val activity: SendDalnoZaActivity) :
  () -> Unit {
  override fun invoke() {
    if (activity.hasRecordAudioPermission()) activity.viewModel.takePhoto()
    else activity.requestAudioRecordPermission()
  }
}
