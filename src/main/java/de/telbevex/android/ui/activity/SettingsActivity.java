/*
 * Shows the settings screen: initViews loads stored values from mSettingsManager into toggles and
 * text fields, and wires listeners that write changes back. Text fields are saved only in onPause,
 * while toggles save on each change. suppressListeners is raised while stored values are restored
 * so that listeners do not repeat side effects. The location toggle starts a chain of steps:
 * enableLocation, the dialogs, onActivityResult and onRequestPermissionsResult, each ending in
 * turnOnLocation and, on decline, resetting the toggle. The test push delegate's receiver lives
 * from onCreate to onDestroy.
 */
package de.telbevex.android.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import de.telbevex.android.R;
import de.telbevex.android.manager.BreakingNewsManager;
import de.telbevex.android.utils.TestPushFeatureDelegate;

/**
 * Displays the settings screen
 *
 *
 */
public class SettingsActivity extends AMSActivity {

	/**
	 * Request code passed to requestLocationPermissions and matched again in
	 * onRequestPermissionsResult.
	 */
	public static final int PERMISSION_REQUEST_LOCATION = 1004;
	/**
	 * Codes for startActivityForResult: 1050 marks a return from the system location settings, and
	 * 1051 a return from the app details screen opened by openAppDetailsSettings.
	 */
	protected static final int REQUEST_ID_LOCATION_SETTINGS = 1050;
	protected static final int REQUEST_ID_LOCATION_PERMISSION = 1051;

	public static final String KEY_VOLUME_BEHAVIOR = "volume_button_setting";

	public ToggleButton locationToggle;
	public ToggleButton breakingNewsToggle;

	public LocationManager locationManager;
	public EditText firstNameField;
	public EditText lastNameField;
	public EditText residenceField;
	public EditText phoneField;

	public String appVersion;

	public ScrollView scrollView;
	public View locationTitleView;
	/**
	 * Intent extra; when true, initViews scrolls to locationTitleView after a 500 ms delay.
	 */
	public static final String PARAM_SCROLL_TO_LOCATION_SERVICE = "scrollTo_locationService";

	public TestPushFeatureDelegate testPushDelegate;

	/**
	 * True while initViews sets toggles from stored values; the auto start and breaking news
	 * listeners return early so they do not store or re-register what was just read.
	 */
	public boolean suppressListeners;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-down animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The delegate is built and its receiver registered before initViews, because the test
		// push row's click handler calls into it.
		testPushDelegate = new TestPushFeatureDelegate(this, findViewById(R.id.progress_layout));
		testPushDelegate.registerReceiver();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		testPushDelegate.unregisterReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause stores field edits without a save button, and it also runs before
		// onDestroy.
		mSettingsManager.setName(firstNameField.getText().toString());
		mSettingsManager.setSurname(lastNameField.getText().toString());
		mSettingsManager.setUserResidence(residenceField.getText().toString());
		mSettingsManager.setTelephoneForInfo(phoneField.getText().toString());
	}

	public final void initViews() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The version is looked up once and cached; if the package lookup fails it stays null and
		// the version label keeps its layout text.
		if (appVersion == null) {
			try { appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; }
			catch (PackageManager.NameNotFoundException e) { appVersion = null; }
		}

		final ToggleButton autoStartToggle = findViewById(R.id.auto_start_toggle);
		autoStartToggle.setOnCheckedChangeListener(this::onAutoStartToggled);

		final ToggleButton autoStreamToggle = findViewById(R.id.auto_stream_toggle);
		autoStreamToggle.setOnCheckedChangeListener(this::onAutoStreamToggled);

		firstNameField = findViewById(R.id.vorname);
		lastNameField = findViewById(R.id.nachname);
		residenceField = findViewById(R.id.wohnort);
		phoneField = findViewById(R.id.telefon);

		locationToggle = findViewById(R.id.ortung);
		// The stored state is set before the listener is attached, so restoring it does not start
		// enableLocation.
		locationToggle.setChecked(mSettingsManager.isLocationEnable());
		locationToggle.setOnCheckedChangeListener(this::onLocationToggled);

		scrollView = findViewById(R.id.settings_root_scrollview);
		locationTitleView = findViewById(R.id.title4);

		findViewById(R.id.dataPolicyRow).setOnClickListener(this::openDataPolicy);

		final View testPushRow = findViewById(R.id.testPushRow);
		testPushRow.setOnClickListener(this::runTestPush);

		final boolean scrollToLocation = getIntent().getBooleanExtra(PARAM_SCROLL_TO_LOCATION_SERVICE, false);
		// The scroll is delayed 500 ms so the layout has positioned locationTitleView; before
		// layout its getTop() would still be 0.
		new Handler().postDelayed(() -> scrollToLocationSetting(scrollToLocation), 500L);

		final TableRow breakingNewsRow = findViewById(R.id.breaking_news_table_row);
		// breakingNewsToggle is assigned only in this branch and otherwise stays null, hence the
		// null check when restoring its value below.
		if (BreakingNewsManager.areBreakingNewsAvailable(this)) {
			breakingNewsToggle = findViewById(R.id.local_breakingnews_toggle);
			breakingNewsToggle.setOnCheckedChangeListener(this::onBreakingNewsToggled);
			breakingNewsRow.setVisibility(View.VISIBLE);
			testPushRow.setVisibility(View.VISIBLE);
		} else {
			breakingNewsRow.setVisibility(View.GONE);
			testPushRow.setVisibility(View.GONE);
		}

		// Auto start and breaking news are restored under the flag. Auto stream is set after the
		// flag is cleared, so its unguarded listener runs if the value changes and writes the same
		// value back.
		suppressListeners = true;
		autoStartToggle.setChecked(mSettingsManager.isAutoStart());
		if (BreakingNewsManager.areBreakingNewsAvailable(this)) {
			if (breakingNewsToggle != null) breakingNewsToggle.setChecked(mSettingsManager.isLocalBreakingnews());
		}
		suppressListeners = false;
		autoStreamToggle.setChecked(mSettingsManager.isAutoChangeStreaming());

		firstNameField.setText(mSettingsManager.getName());
		lastNameField.setText(mSettingsManager.getSurname());
		residenceField.setText(mSettingsManager.getUserResidence());
		phoneField.setText(mSettingsManager.getTelephoneForInfo());


		TextView appVersionText = findViewById(R.id.app_version);
		if (appVersion != null) {
			appVersionText.setText(String.format("Version: %s", appVersion));
		}
	}

	/**
	 * Registers or unregisters the device for breaking news pushes.
	 * @param enable true to add to the push channels and false for unsubscribe.
	 */
	public static void addOrRemoveFromChannel(final Context _context, final boolean enable) {
		// Static, so it can be called with any Context and not only from this screen.
		if (enable) {
			BreakingNewsManager.registerDeviceForBreakingNews(_context);
		} else {
			BreakingNewsManager.unRegisterDeviceForBreakingNews(_context);
		}

	}

	/**
	 *
	 * @param _scrollTo	whether or not to programatically smooth scroll to the location
	 */
	private void scrollToLocationSetting(boolean _scrollTo) {
		if (_scrollTo) {
			scrollView.smoothScrollTo(0, locationTitleView.getTop());
		}
	}

	private void onAutoStartToggled(final CompoundButton _button, final boolean _isChecked) {
		// Skips writes while initViews restores stored values.
		if (suppressListeners) return;

		if (mSettingsManager != null) {
			mSettingsManager.setAutoStart(_isChecked);
		}
	}

	private void onAutoStreamToggled(final CompoundButton _button, final boolean _isChecked) {
		mSettingsManager.setAutoChangeStreaming(_isChecked);
	}

	private void onBreakingNewsToggled(final CompoundButton _button, final boolean _isChecked) {
		if (suppressListeners) return;

		addOrRemoveFromChannel(this, _isChecked);
	}

	private void openDataPolicy(View _v) {
		Intent dataPolicyHistory = new Intent(this, SettingsDetailDataPolicyActivity.class);
		startActivity(dataPolicyHistory);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void runTestPush(View _view) {
		testPushDelegate.doTestPush();
	}

	public final void enableLocation() {
		// Three cases, checked in this order. With GPS and network providers both off, a dialog
		// offers the system location settings. With a provider on but no permission, permission is
		// requested. Otherwise location is turned on. For example, a user with providers off who
		// taps Yes returns through onActivityResult with 1050, which calls this method again.
		if (!isLocationAvailable()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.activate_gps_title)
					.setCancelable(false)
					.setMessage(R.string.dlg_umkreis_settings)
					.setPositiveButton(R.string.yes, this::openLocationSettings)
					.setNegativeButton(R.string.no, this::declineLocationDialog).show();

		} else if (!isLocationPermissionsGranted()) {
			requestLocationPermissions(PERMISSION_REQUEST_LOCATION);
		} else {
			turnOnLocation(true);
		}
	}



	private void openLocationSettings(DialogInterface dialogInterface, int i) {
		// The result comes back in onActivityResult under REQUEST_ID_LOCATION_SETTINGS.
		startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ID_LOCATION_SETTINGS);
	}

	/**
	 * Executed when the user decides not to activate the location service which will cause the
	 * toggle button to be reset back to its false value.
	 *
	 * @param dialogInterface	-	the dialog displayed to the user
	 * @param i	-	the button that was clicked
	 */
	private void declineLocationDialog(DialogInterface dialogInterface, int i) {
		// If the toggle was on, setChecked(false) already reaches turnOnLocation(false) through
		// onLocationToggled; the explicit call also covers a toggle that was already off.
		locationToggle.setChecked(false);
		turnOnLocation(false);
	}

	private void onLocationToggled(final CompoundButton button, final boolean isChecked) {
		// Turning the toggle on goes through every availability and permission check; turning it
		// off needs no check.
		if (isChecked) {
			enableLocation();
		} else {
			turnOnLocation(false);
		}
	}

	public final boolean isLocationAvailable() {
		// Either provider is enough; location counts as unavailable only when GPS and network are
		// both disabled.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from system settings re-checks the providers; if one is now on, enableLocation
		// moves on to the permission step.
		if (requestCode == REQUEST_ID_LOCATION_SETTINGS) {
			if (isLocationAvailable()) {
				enableLocation();
			} else {
				locationToggle.setChecked(false);
				turnOnLocation(false);
			}
		} else if (requestCode == REQUEST_ID_LOCATION_PERMISSION){
			// Permission is read again after returning from app settings, and toggle and location
			// follow whatever the user chose there.
			locationToggle.setChecked(isLocationPermissionsGranted());
			turnOnLocation(isLocationPermissionsGranted());
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_LOCATION) {

			// An empty grantResults array, as from a cancelled request, counts as denied; only the
			// first result is checked.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				turnOnLocation(true);
			} else if (shouldShowRequestPermissionRationaleForAnyLocationPermissions()) {
				new AlertDialog.Builder(this)
						.setMessage(R.string.location_permissions_denied_alert)
						.setCancelable(false)
						.setPositiveButton(R.string.yes, this::retryLocationPermission)
						.setNegativeButton(R.string.no, this::declineLocationRationale).show();
			} else {
				new AlertDialog.Builder(this)
						.setMessage(R.string.location_permissions_denied_permanently_alert)
						.setCancelable(false)
						.setPositiveButton(R.string.go_to_settings, this::openAppSettings)
						.setNegativeButton(R.string.cancel, this::declineLocationPermanently).show();
			}
		} else {
			// Other request codes are left to the superclass.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void retryLocationPermission(DialogInterface dialogInterface, int i) {
		requestLocationPermissions(PERMISSION_REQUEST_LOCATION);
	}

	private void declineLocationRationale(DialogInterface dialogInterface, int i) {
		locationToggle.setChecked(false);
		turnOnLocation(false);
	}

	private void openAppSettings(DialogInterface dialogInterface, int i) {
		openAppDetailsSettings();
	}

	private void declineLocationPermanently(DialogInterface dialogInterface, int i) {
		locationToggle.setChecked(false);
		turnOnLocation(false);
	}

	public final void openAppDetailsSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// NO_HISTORY keeps the settings screen off the back stack; the result returns under
		// REQUEST_ID_LOCATION_PERMISSION.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivityForResult(intent, REQUEST_ID_LOCATION_PERMISSION);
	}
}
