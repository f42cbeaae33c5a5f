/*
 * Hosts the message composer as Compose content and turns view-model events into dialogs, toasts,
 * media pickers and camera launches. Picked media and camera results flow back into the view model
 * through the result launchers and the gallery picker delegate. A camera capture first stores its
 * target file in pictureCandidate or videoCandidate, and the matching result callback reads and
 * then clears it. System back and the exit action both go through handleExit, which can save a
 * draft before finishing. Audio permission requests go through permissionLauncher, and a denial
 * leads either to a retry offer or to the app settings.
 */
package de.telbevex.android.app2.view.studio_message

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.material.Surface
import androidx.core.content.FileProvider
import app.common.SettingsIntents
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.common.LocationActivity
import de.telbevex.android.app2.view.studio_message.DalnoZaViewModel.DalnoZaEvent
import androidx.activity.result.contract.ActivityResultContracts.GetMultipleContents as c_2
import androidx.activity.result.contract.ActivityResultContracts.CaptureVideo as b_2
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission as i_2
import androidx.activity.result.contract.ActivityResultContracts.TakePicture as k_2
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia as g_2
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import app.dalnoza.DalnoZaFiles
import theme.AppTheme
import app.ui.GalleryPickerDelegate

class SendDalnoZaActivity : LocationActivity() {

  internal val tag = SendDalnoZaActivity::class.java.simpleName
  /**
   * viewModels() scopes the view model to this activity, so it survives configuration changes; the
   * action classes reach it through this property.
   */
  internal val viewModel: DalnoZaViewModel by viewModels()

  /**
   * Each candidate holds the file a camera app is asked to write into, and is non-null only while
   * that capture is pending.
   */
  internal var pictureCandidate: File? = null
  internal var videoCandidate: File? = null

  /**
   * Activity result launchers must be registered before the activity is started, which is why they
   * are property initializers. After a denial, true from shouldShowRequestPermissionRationale
   * leads to an offer to ask again, and false is treated as the system no longer showing its
   * dialog, so the user is sent to the app settings. A grant takes no further step here, so the
   * user has to trigger the action again.
   */
  private val permissionLauncher = registerForActivityResult(i_2()) { granted ->
    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
    Log.d(tag, "takeAudioRecordPermission: granted = $granted, shouldShowRationale = $shouldShowRationale")
    if (!granted) {
      if (shouldShowRationale) {
        AlertDialog.Builder(this)
          .setTitle(R.string.send_dlg_permission_denied_title)
          .setMessage(R.string.send_dlg_permission_denied_description)
          .setNegativeButton(R.string.common_no, null)
          .setPositiveButton(R.string.common_yes) { _, _ -> requestAudioRecordPermission() }
          .show()
      } else {
        AlertDialog.Builder(this)
          .setTitle(R.string.send_dlg_permission_denied_ask_title)
          .setMessage(R.string.send_dlg_permission_denied_ask_description)
          .setNegativeButton(R.string.common_cancel, null)
          .setPositiveButton(R.string.common_settings) { _, _ -> openAppDetails() }
          .show()
      }
    }
  }

  /**
   * The delegate's callbacks feed the same view model methods as the content launchers below, but
   * only this path receives the slot index.
   */
  private val galleryPicker = GalleryPickerDelegate(
    activityHost = this,
    onImagesSelected = { viewModel.addImages(it) },
    onVideosSelected = { viewModel.addVideos(it) },
  )

  /**
   * GetMultipleContents returns an empty list on cancel, so the guard keeps empty additions out of
   * the view model.
   */
  private val imageContentLauncher = registerForActivityResult(c_2()) { uris ->
    Log.d(tag, "getImageContent: uri = $uris")
    if (uris.isNotEmpty()) viewModel.addImages(uris)
  }

  private val videoContentLauncher = registerForActivityResult(c_2()) { uris ->
    Log.d(tag, "getVideoContent: uri = $uris")
    if (uris.isNotEmpty()) viewModel.addVideos(uris)
  }

  /**
   * success is false when the capture is cancelled. The candidate is cleared in every case, so a
   * later result cannot reuse a stale file. The !! relies on the null check just before it,
   * because a mutable property cannot be smart-cast.
   */
  private val recordVideoLauncher = registerForActivityResult(b_2()) { success ->
    Log.d(tag, "recordVideo: success = $success, file = $videoCandidate")
    if (success && videoCandidate != null) {
      viewModel.addVideo(videoCandidate!!)
    }
    videoCandidate = null
  }

  private val takePictureLauncher = registerForActivityResult(k_2()) { success ->
    Log.d(tag, "takePicture: success = $success, file = $pictureCandidate")
    if (success && pictureCandidate != null) {
      viewModel.addPhoto(pictureCandidate!!)
    }
    pictureCandidate = null
  }

  internal fun openAppDetails() {
    startActivity(SettingsIntents.buildAppDetailsIntent(this))
  }

  /**
   * In the attachment dialog, the positions 0 to 3 of which follow the order of options, so the
   * array and the when branches must be reordered together. Only the two pickers get the slot
   * index.
   */
  internal fun showEvent(event: DalnoZaEvent) {
    when (event) {
      is DalnoZaEvent.AttachmentSlot -> {
        val options = arrayOf(
          getString(R.string.send_attach_image),
          getString(R.string.send_attach_photo),
          getString(R.string.send_attach_video),
          getString(R.string.send_attach_video_record),
        )
        AlertDialog.Builder(this)
          .setItems(options) { dialog, which ->
            when (which) {
              0 -> pickImage(event.index)
              1 -> takePicture()
              2 -> pickVideo(event.index)
              3 -> recordVideo()
            }
          }
          .setNegativeButton(R.string.common_cancel, null)
          .show()
      }
      DalnoZaEvent.ConfirmDiscard -> AlertDialog.Builder(this)
        .setTitle(R.string.send_dlg_error_title)
        .setMessage(R.string.send_dlg_cancel_send_description)
        .setPositiveButton(R.string.common_yes) { _, _ -> viewModel.discardDraft() }
        .setNegativeButton(R.string.common_no, null)
        .show()

      // finish() runs from the dismiss listener, so tapping OK, pressing back or touching outside
      // the dialog all close the screen.
      DalnoZaEvent.ConfirmClose -> {
        AlertDialog.Builder(this)
          .setTitle(R.string.send_dlg_exit_info_title)
          .setMessage(R.string.send_dlg_exit_info_description)
          .setPositiveButton(R.string.common_ok, null)
          .setOnDismissListener { finish() }
          .show()
      }

      DalnoZaEvent.ShowToast -> Toast.makeText(
        this,
        R.string.send_error_missing_input,
        Toast.LENGTH_SHORT
      ).show()

      DalnoZaEvent.ShowInfo -> AlertDialog.Builder(this)
        .setTitle(R.string.send_dlg_error_title)
        .setMessage(R.string.send_dlg_no_connection_description)
        .setPositiveButton(R.string.common_ok, null)
        .show()

      is DalnoZaEvent.ShowFormattedError -> AlertDialog.Builder(this)
        .setTitle(R.string.send_dlg_error_title)
        .setMessage(getString(R.string.send_dlg_error_description, event.arg))
        .setPositiveButton(R.string.common_ok, null)
        .show()

      else -> Unit
    }
  }

  /**
   * ACTION_DIAL only opens the dialer with the number filled in, so it needs no call permission,
   * and Uri.fromParts encodes the number as a tel URI.
   */
  internal fun dialPhone() {
    val number = getString(R.string.studio_phone)
    startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
  }

  /**
   * With unsaved changes, finishing waits on the dialog. Discard finishes without saving, while
   * the cache button calls saveDraft before finish. The return keeps the screen open while the
   * dialog is showing.
   */
  internal fun handleExit() {
    if (viewModel.hasUnsavedChanges()) {
      AlertDialog.Builder(this)
        .setTitle(R.string.send_dlg_exit_prompt_title)
        .setMessage(R.string.send_dlg_exit_prompt_description)
        .setPositiveButton(R.string.common_discard) { _, _ -> finish() }
        .setNegativeButton(R.string.common_cache) { _, _ ->
          viewModel.saveDraft()
          finish()
        }
        .show()
      return
    }
    finish()
  }

  internal fun hasRecordAudioPermission(): Boolean = ContextCompat.checkSelfPermission(
    this, Manifest.permission.RECORD_AUDIO
  ) == PackageManager.PERMISSION_GRANTED

  /**
   * The rationale value is only logged here. The launcher callback decides what to show, and its
   * retry button calls this method again.
   */
  internal fun requestAudioRecordPermission() {
    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
    Log.d(tag, "requestAudioRecordPermission: shouldShowRationale = $shouldShowRationale")
    permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
  }

  internal fun showPermissionDeniedDialog() {
    AlertDialog.Builder(this)
      .setMessage(R.string.evidence_dlg_permission_denied_description)
      .setPositiveButton(R.string.common_ok, null)
      .show()
  }

  /**
   * The system photo picker is used when available, and otherwise a generic content request
   * filtered by MIME type is made, which gets no slot index.
   */
  private fun pickVideo(index: Int) {
    if (g_2.isPhotoPickerAvailable(this)) {
      galleryPicker.launchVideoPicker(index)
    } else {
      videoContentLauncher.launch("video/*")
    }
  }

  /**
   * The file comes from DalnoZaFiles, and the camera app writes to it through a FileProvider
   * content URI. The authority, the package name plus ".provider", must match a provider declared
   * in the manifest, or getUriForFile throws.
   */
  private fun recordVideo() {
    videoCandidate = DalnoZaFiles.createVideoFile(this)
    val authority = packageName + ".provider"
    val uri: Uri = FileProvider.getUriForFile(this, authority, videoCandidate!!)
    recordVideoLauncher.launch(uri)
  }

  private fun pickImage(index: Int) {
    if (g_2.isPhotoPickerAvailable(this)) {
      galleryPicker.launchImagePicker(index)
    } else {
      imageContentLauncher.launch("image/*")
    }
  }

  /**
   * This works like recordVideo, with pictureCandidate as the target file and TakePicture as the
   * contract.
   */
  private fun takePicture() {
    pictureCandidate = DalnoZaFiles.createImageFile(this)
    val authority = packageName + ".provider"
    val uri: Uri = FileProvider.getUriForFile(this, authority, pictureCandidate!!)
    takePictureLauncher.launch(uri)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The observer is tied to this activity's lifecycle, so events arrive only while it is
    // started. consumeEvent runs after every delivery, including null ones.
    viewModel.events.observe(this) { event ->
      if (event != null) showEvent(event)
      viewModel.consumeEvent()
    }

    setContent {
      AppTheme {
        Surface {
          // The content receives the activity itself, so the composer can build its action objects
          // from it.
          DalnoZaContent(activity = this@SendDalnoZaActivity)
        }
      }
    }

    // The callback is enabled from the start, so system back always goes through handleExit
    // instead of finishing directly.
    onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        handleExit()
      }
    })
  }
}
