/*
 * Hosts the traffic report screen: it feeds view model state into the Compose report content and
 * routes that content's callbacks to view model methods. Submission results arrive through an
 * observed status, which is cleared after each delivery and shown as a dialog. Location permission
 * is refreshed on every resume. Leaving asks for confirmation while the view model says location
 * is still needed.
 */
package de.telbevex.android.app2.view.traffic.report

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.common.UsercentricsHelper
import app.traffic.ui.ReportTrafficContent
import app.traffic2.showLocationDialog
import app.traffic2.showPermissionDialog
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.common.LocationActivity
import de.telbevex.android.app2.view.traffic.report.ReportTrafficViewModel.SendReportStatus
import theme.AppTheme

class ReportTrafficActivity : LocationActivity() {

  private val viewModel by viewModels<ReportTrafficViewModel>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // initialize submitting result handler
    viewModel.getStatus().observe(this) { state: SendReportStatus? ->
      state?.let(::showStateDialog)
      // Resetting the status after each delivery keeps a handled result from reopening its dialog
      // if the current value is delivered again, for example to a recreated activity.
      viewModel.clearStatus()
    }
    // initialize compose content
    val isGoogleMapsApproved =
      UsercentricsHelper.getGoogleMapsStatus() == UsercentricsHelper.ConsentStatus.APPROVED
    val isGooglePlacesApproved =
      UsercentricsHelper.getGooglePlacesStatus() == UsercentricsHelper.ConsentStatus.APPROVED
    setContent {
      AppTheme {
        // Holders such as getCanSubmit are unwrapped with .value inside setContent, so each
        // recomposition passes their current value; a pin location request goes through the
        // activity's own check rather than straight to the view model.
        ReportTrafficContent(
          isLoading = viewModel.isLoading(),
          addressDetectable = viewModel.getAddressDetectable().value,
          isGoogleMapsAllowed = isGoogleMapsApproved,
          isGoogleAutoCompleteAllowed = isGooglePlacesApproved,
          isLocationEnabled = viewModel.getLocationEnabled(),
          isOnline = viewModel.isOnline(),
          isSubmissionAvailable = viewModel.getCanSubmit().value,
          reportTypes = viewModel.getReportTypes(),
          selectedType = viewModel.getSelectedReportType(),
          addressText = viewModel.getAddress(),
          addresses = viewModel.getAddressSuggestions(),
          showSpeedLimit = viewModel.getSpeedCamera().value,
          speedLimit = viewModel.getAllowedSpeed(),
          description = viewModel.getDescription(),
          landmark = viewModel.getLandmark(),
          selectedLocation = viewModel.getSelectedLocation(),
          mapEvent = viewModel.getMapEvent(),
          onMapEventProcessed = viewModel::onMapEventProcessed,
          onReportTypeSelected = viewModel::onReportTypeSelected,
          onAddressTextChanged = viewModel::onAddressTextChangeByUser,
          onAddressSelected = viewModel::onAddressItemSelected,
          onAddressConfirmed = viewModel::onAddressConfirmedByUser,
          onGetPinLocationRequested = ::onSubmitRequested,
          onPinMoved = viewModel::onPinMoved,
          onDescriptionChanged = viewModel::onDescriptionChanged,
          onLandmarkChanged = viewModel::onLandmarkChanged,
          onSpeedLimitChanged = viewModel::onAllowedSpeedChanged,
          onSubmitRequested = viewModel::sendTrafficReport,
          onExitRequested = { confirmExit(viewModel.isLocationNeeded()) },
        )
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the view model updates the permission each time the user returns,
    // for example from a system permission screen.
    viewModel.updateLocationPermission()
  }

  /**
   * Only success closes the screen, through its dismiss listener, so it finishes however that
   * dialog is closed; statuses outside these three show nothing.
   */
  private fun showStateDialog(state: SendReportStatus) {
    when (state) {
      SendReportStatus.SEND_REPORT_SUCCESS ->
        AlertDialog.Builder(this)
          .setTitle(R.string.msg_report_submitted)
          .setPositiveButton(R.string.ok, null)
          .setOnDismissListener { finish() }
          .show()
      // Title-only dialog; the screen stays open.
      SendReportStatus.SEND_REPORT_LIMIT_5_MIN ->
        AlertDialog.Builder(this).setTitle(R.string.five_mins).setPositiveButton(R.string.ok, null).show()
      SendReportStatus.SEND_REPORT_FAIL ->
        AlertDialog.Builder(this)
          .setMessage(R.string.content_invalid)
          .setTitle(R.string.title_invalid)
          .setPositiveButton(R.string.ok, null)
          .show()
      else -> Unit
    }
  }

  /**
   * A pin location is requested when submission is possible or location and permission are both
   * on. Otherwise the location dialog is shown if location is off, else the permission dialog.
   */
  private fun onSubmitRequested() {
    // A true canSubmit is enough on its own. For example, with canSubmit false, location on and
    // permission off, the request falls through to the permission dialog.
    if (viewModel.getCanSubmit().value ||
      (viewModel.getLocationEnabled() && viewModel.getHasLocationPermission())
    ) {
      viewModel.locateMeOnMap()
    } else if (!viewModel.getLocationEnabled()) {
      showLocationDialog(this)
    } else {
      showPermissionDialog(this)
    }
  }

  /**
   * While location is still needed, OK finishes the activity and Cancel keeps it open; otherwise
   * the activity finishes at once without a dialog.
   */
  fun confirmExit(isLocationNeeded: Boolean) {
    if (isLocationNeeded) {
      AlertDialog.Builder(this)
        .setTitle(R.string.warning_location_report_not_submitted)
        .setPositiveButton(R.string.ok) { _, _ -> finish() }
        .setNegativeButton(R.string.cancel, null)
        .show()
    } else {
      finish()
    }
  }
}
