package de.telbevex.android.snowalarm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.utils.RadioRestClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnowAlarmDialogFragment extends DialogFragment implements TextView.OnEditorActionListener,
        TextWatcher, RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {

    public static final String COME_FROM_MELDEN = "come_from_melden";
    public static final String SNOW_ALARM_MAP_FRAGMENT_TAG = "snow_alarm_map";

    public static SimpleDateFormat dateFormat;

    public Button sendButton;
    public Button noMoreAskingButton;
    public Button notNowButton;
    public Button cancelButton;

    public ImageView frozenCarArrow;
    public ImageView snowOutsideArrow;

    public RadioGroup snowOutsideChoice;

    public RadioGroup locationChoice;
    public TextView frozenCarTitle;
    public TextView frozenCarResult;
    public TextView snowOutsideTitle;
    public TextView snowOutsideResult;

    public TextView locationResult;
    public RadioGroup frozenCarChoice;
    public RelativeLayout frozenCarLayout;
    public RelativeLayout snowOutsideLayout;
    public RelativeLayout locationLayout;

    public LinearLayout snowAlarmMainLayout;
    public LinearLayout snowAlarmLocationLayout;

    public Button updateLocationButton;
    public Button saveLocationButton;

    public TextView addressText;

    public TextView noGpsText;

    public FrameLayout mapContainer;
    public RadioButton showMapButton;
    public RadioButton editLocationButton;

    public LinearLayout locationEditLayout;
    public EditText streetEditText;
    public EditText zipEditText;

    public LatLng latLng;

    public GoogleApiClient apiClient;

    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    public LocationManager locationManager;

    public Context mContext;

    public int frozenCarLevel = -1;
    public int snowLevel = -1;

    public boolean locationEdited = false;
    public SharedPreferences preferences;

    static {
        dateFormat =
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    }

    /**
     * Callback method invoked when editText enter key is hit, update address and map if an address
     * is correctly typed
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // On Done the typed address is geocoded on the device, so the marker and camera follow it
        // while the keyboard closes.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            geocodeTypedAddress(); // If IME_ACTION_DONE we know the keyboard is being hidden to update marker and camera position
        }
        // Any editor action, not only Done, marks the location as edited, which forces
        // confirmation before the map is shown.
        locationEdited = true;
        return false;
    }

    /**
     * Callback method invoked when a RadioButton is checked
     *
     * @param radioGroup
     * @param id
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

        //First option frozen car
        if (radioGroup == frozenCarChoice) {
            toggleFrozenCarPanel(false);

            if (id == R.id.frozen_car_strong) {
                frozenCarResult.setText(R.string.strongly);
                frozenCarLevel = 2;
            } else if (id == R.id.frozen_car_easy) {
                frozenCarResult.setText(R.string.easyly);
                frozenCarLevel = 1;
            } else {
                frozenCarResult.setText(R.string.no_ice);
                frozenCarLevel = -1;
            }

        }
        //Second option snow outside
        else if (radioGroup == snowOutsideChoice) {
            toggleSnowOutsidePanel(false);

            if (id == R.id.snow_outside_much) {
                snowOutsideResult.setText(R.string.much_snow);
                snowLevel = 2;
            } else if (id == R.id.snow_outside_little) {
                snowOutsideResult.setText(R.string.little_snow);
                snowLevel = 1;
            } else {
                snowOutsideResult.setText(R.string.no_snow);
                snowLevel = -1;
            }
        }

        //Send location panel, GPS or manual
        else if (radioGroup == locationChoice) {

            if (id == showMapButton.getId()) {
                // The map is only trustworthy after the typed text is geocoded, so an unconfirmed
                // edit goes through the confirmation dialog first.
                if (locationEdited) { //Is location edited (new GPS click or address typed), display check dialog if so
                    showLocationConfirmDialog(true);
                } else { //No location edit, just show map (current GPS)
                    setMapVisible(true);
                }
            } else { //Edit location clicked
                setMapVisible(false);
            }
        }

    }

    /**
     * Location check dialog, displays verification dialog after typing or GPS click
     *
     * @param mapChecked true if check was due to map switching, false for save button click
     */
    public final void showLocationConfirmDialog(final boolean mapChecked) {
        //Get address for querying
        final String addresQuery = locationAddressQuery();
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        // Setting Dialog Title
        dialog.setTitle(R.string.check_location_title);

        // Setting Dialog Message
        dialog.setMessage(getString(R.string.check_location_msg));

        // Accepting geocodes the current text over HTTP; the map or main panel is shown only if
        // that lookup succeeds.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.check_location_accept), new DialogInterface.OnClickListener() {
            /**
             * Callback method on accept button click
             *
             * @param dialog dialog that triggered the event
             * @param which ID of the button that triggered the event
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getLatLongFromAddress(addresQuery, mapChecked);

            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.check_location_reject), new DialogInterface.OnClickListener() {
            /**
             * Callback method on reject button click
             *
             * @param dialog dialog that triggered the event
             * @param which ID of the button that triggered the event
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //On rejection of map checking, mark position info button
                if (mapChecked) {
                    // Rejecting while switching to the map resets the radio back to edit mode, so
                    // the radio group stays in line with the hidden map. This setChecked fires
                    // onCheckedChanged again, which hides the map.
                    editLocationButton.setChecked(true);
                }
            }
        });

        // Showing Alert Message
        dialog.show();

    }

    /**
     * @return query address for verification
     */
    private String locationAddressQuery() {
        // Spaces become '+' so the text can go into the geocode query; the comma keeps street and
        // zip apart. Example: "Main St" and "12345 Town" give "Main+St,12345+Town".
        return streetEditText.getText().toString().replace(" ", "+") + "," + zipEditText.getText().toString().replace(" ", "+");
    }

    /**
     * Remove SupportMapFragment from parent activity
     */
    public final void removeMapFragment() {
        if (mapFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(mapFragment);
            ft.commit();
        }
    }

    /**
     * Update marker on map based on latitude & longitude
     */
    public final void updateMapMarker() {
        if (latLng != null && googleMap != null) {
            // The old marker is not cleared here, so callers that want a single marker must clear
            // the map first, as geocodeTypedAddress does.
            googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
            // Moving to the position
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

            // The camera is first moved to the point and then zoomed to street level, 15, with an
            // animation.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            googleMap.setOnCameraChangeListener(null);

        }
    }

    /**
     * Retrieve lat/lng for address
     */
    public final void geocodeTypedAddress() {
        List<Address> foundAdresses = null;
        Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
        try {
            // Getting a maximum of 1 Address that matches the input text
            foundAdresses = geoCoder.getFromLocationName(streetEditText.getText() + " " + zipEditText.getText(), 1);
            // An empty result leaves latLng and the shown address unchanged. Nothing is updated
            // while the map is not yet ready, even when an address was found.
            if (foundAdresses.size() > 0 && googleMap != null) {
                googleMap.clear();
                latLng = new LatLng(foundAdresses.get(0).getLatitude(), foundAdresses.get(0).getLongitude());
                updateMapMarker();
                locationResult.setText(streetEditText.getText() + "," + zipEditText.getText());

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Add SupportMapFragment to relevant activity
     */
    public final void addMapFragment() {
        //Build map options
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL).rotateGesturesEnabled(true)
                .scrollGesturesEnabled(true).tiltGesturesEnabled(true).zoomControlsEnabled(false)
                .zoomGesturesEnabled(true);

        //Look up the fragment by tag, then create a new one
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(SNOW_ALARM_MAP_FRAGMENT_TAG);
        // The fragment found by tag is discarded and a new one is always added, so this relies on
        // removeMapFragment having run before each call; otherwise a second map fragment is
        // stacked in the container.
        mapFragment = SupportMapFragment.newInstance(options);

        //begin transaction
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // The container id must match mapContainer, and the tag is what the lookup above searches
        // for.
        ft.add(R.id.map_snow_alarm, mapFragment, SNOW_ALARM_MAP_FRAGMENT_TAG);

        ft.commit(); //Apply change
        // The map arrives later in onMapReady; googleMap stays null until then, and
        // updateMapMarker and geocodeTypedAddress skip their work while it is null.
        mapFragment.getMapAsync(this); //Get maps asynchronously
    }

    /**
     * Build AsyncHttpClient and send report to server
     */
    public final void sendReport() {

        //Define the informations to send
        RequestParams params = new RequestParams();

        // The report needs latLng to be set; a report sent before any location was fixed ends here
        // with a null dereference. The send button only checks that locationResult is not empty.
        params.put("Adresse", locationResult.getText().toString());

        params.put("DeviceId", Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // Coordinates, time and levels are sent as strings. A level of -1 means no ice or no snow,
        // 1 means a little and 2 means a lot.
        params.put("Latitude", String.valueOf(latLng.latitude));
        params.put("Longitude", String.valueOf(latLng.longitude));
        params.put("Sender", getApplicationName());
        params.put("Zeitpunkt", dateFormat.format(Calendar.getInstance().getTime()));
        params.put("Eiskratzen", String.valueOf(frozenCarLevel));
        params.put("Schnee", String.valueOf(snowLevel));
        //Define the ProgressDialog

        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        // send data to server

        RadioRestClient.post(mContext.getString(R.string.snow_alarm_report_url), params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        Toast.makeText(mContext, R.string.transmission_ok, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        // On success or failure alike the whole dialog is closed, so a failed
                        // report is not retried.
                        dismiss();
                    }

                    @Override
                    public void onStart() {
                        // onStart runs before the request goes out, so the progress dialog is
                        // shown at that point.
                        super.onStart();
                        progressDialog.setMessage(getResources().getString(R.string.transmission));
                        progressDialog.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        new StringBuilder().append("Error, a problem occurs during information sending :")
                                .append(e.getMessage());
                        progressDialog.setMessage(getResources().getString(R.string.transmission_ko));
                        progressDialog.dismiss();
                        dismiss();
                    }
                });
        //End of-AsyncHttpClient
    }

    /**
     * Toggle frozen car text/radiobutton
     *
     * @param vision true if radio button should be visible
     */
    public final void toggleFrozenCarPanel(boolean vision) {
        // The summary row and the radio group swap visibility, so only one of them takes up space
        // at a time.
        frozenCarTitle.setVisibility((vision) ? View.GONE : View.VISIBLE);
        frozenCarResult.setVisibility((vision) ? View.GONE : View.VISIBLE);
        frozenCarArrow.setVisibility((vision) ? View.GONE : View.VISIBLE);
        frozenCarChoice.setVisibility((vision) ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggle snow location panel, switching from main panel to location panel
     *
     * @param vision true if main panel should be visible
     */
    public final void toggleLocationPanelView(boolean vision) {
        // INVISIBLE rather than GONE keeps both layouts in place, so the dialog does not change
        // size when the panels switch.
        snowAlarmMainLayout.setVisibility((vision) ? View.VISIBLE : View.INVISIBLE);
        snowAlarmLocationLayout.setVisibility((vision) ? View.INVISIBLE : View.VISIBLE);
        // Opening the location panel passes false, which shows the edit fields and removes the
        // map; going back to the main panel would add the map fragment again.
        setMapVisible(vision);

    }

    /**
     * Display map or edit address panel
     *
     * @param mapVisible true if map is displayed, edit panel otherwise
     */
    public final void setMapVisible(boolean mapVisible) {
        mapContainer.setVisibility((mapVisible) ? View.VISIBLE : View.GONE);
        addressText.setVisibility((mapVisible) ? View.VISIBLE : View.INVISIBLE);
        locationEditLayout.setVisibility((mapVisible) ? View.GONE : View.VISIBLE);

        // The map fragment is added on every show and removed on every hide, so each show reloads
        // the map and calls onMapReady again.
        if (mapVisible) { //Map visibility refers to edit text, map, or both invisible
            addMapFragment();
        } else {
            removeMapFragment();
        }

        //Do not display map if GPS is disabled
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                ) { //Display info to turn on GPS
            noGpsText.setVisibility((mapVisible) ? View.VISIBLE : View.GONE);
            mapContainer.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Toggle snow outside text/radiobutton
     * @param vision true if radio button should be visible
     */
    public final void toggleSnowOutsidePanel(boolean vision) {
        snowOutsideTitle.setVisibility((vision) ? View.GONE : View.VISIBLE);
        snowOutsideResult.setVisibility((vision) ? View.GONE : View.VISIBLE);
        snowOutsideArrow.setVisibility((vision) ? View.GONE : View.VISIBLE);
        snowOutsideChoice.setVisibility((vision) ? View.VISIBLE : View.GONE);
    }

    /**
     * Retrieve location from GPS
     */
    public final void fetchCurrentLocation() {
        // Both the fine and the coarse location permission are required; without them the method
        // does nothing and no prompt is shown.
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // This returns the last cached fix and can be null, for example before any fix exists
            // or while apiClient is not connected.
            Location myLocation = apiClient.isConnected()
                    ? LocationServices.FusedLocationApi.getLastLocation(apiClient) : null;

            if (myLocation != null) {
                latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                updateAddressFromLatLng();
            }
            // This runs even when there is no new fix, which redraws the marker at the previous
            // latLng.
            updateMapMarker();
        }

    }

    /**
     * Update city & street EditText from latLng
     */
    public final void updateAddressFromLatLng() {
        List<Address> foundAdresses = null;
        Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
        if (latLng != null) {
            try {
                // Getting a maximum of 1 Address for the position
                foundAdresses = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (foundAdresses.size() > 0) {
                    Address address = foundAdresses.get(0);
                    String street = address.getAddressLine(0);
                    //remove street number
                    street = street.replaceAll("[0-9]", "").trim();
                    // The zip is optional; the locality is appended even when it is null, which
                    // then shows as "null".
                    String zipCity = (address.getPostalCode() != null) ? address.getPostalCode() + " " : "";
                    zipCity += address.getLocality();
                    //Update edit text
                    zipEditText.setText(zipCity);
                    streetEditText.setText(street);
                    //Update displayed text
                    locationResult.setText(street + ", " + zipCity);
                    addressText.setText(street + ", " + zipCity);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delete existing map fragment
     */
    public void deleteMap() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // This looks up the container id map_melden, not map_snow_alarm; if no fragment is found
        // there, remove receives null.
        Fragment fragment = fragmentManager.findFragmentById(R.id.map_melden);

        // The commit allows state loss, so this removal can happen even after the state has been
        // saved, at the cost of the change being lost on restore.
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Retrieve the application name
     * @return String the application name
     */
    public String getApplicationName() {
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // This assumes the label is a string resource. A labelRes of 0, meaning the label is a
        // plain string, would make getString throw.
        return mContext.getString(stringId);
    }

    /**
     * Get Lat/lng from address (http query)
     *
     * @param addressQuery   address string to be requested for lat lng
     * @param displayMapFlag true if map should be displayed once request is performed
     */
    public void getLatLongFromAddress(String addressQuery, final boolean displayMapFlag) {
        final RequestParams params = new RequestParams();
        params.put("address", addressQuery);
        params.put("sensor", "true");

        //Define the ProgressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, null,
                getString(R.string.check_loading), true);

        // make get AsyncHttpClient to find LatLng
        RadioRestClient.get(mContext.getString(R.string.snow_alarm_geocode_url), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject response) {

                        super.onFailure(statusCode, headers, throwable, response);

                        new StringBuilder().append("Error : failure retrieving coordinates ")
                                .append(throwable.getMessage());

                        //Disable map checking
                        showMapButton.setChecked(false);

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);

                        //Disable map checking
                        showMapButton.setChecked(false);

                        progressDialog.dismiss();
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        double longitude;
                        double latitude;

                        boolean fail = false;

                        try {
                            // Only the first result is checked; a "partial_match" key on it counts
                            // as failure, so approximate matches never move the marker. An empty
                            // "results" array throws here and leaves fail false, so the success
                            // branch below runs and fails on the same lookup, which sets fail and
                            // shows the failure dialog.
                            fail = ((JSONArray) response.get("results")).getJSONObject(0).has("partial_match"); //detect partial match
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        if (!fail) {
                            try {

                                longitude = ((JSONArray) response.get("results")).getJSONObject(0)
                                        .getJSONObject("geometry").getJSONObject("location")
                                        .getDouble("lng");

                                latitude = ((JSONArray) response.get("results")).getJSONObject(0)
                                        .getJSONObject("geometry").getJSONObject("location")
                                        .getDouble("lat");

                                //Update latLng
                                latLng = new LatLng(latitude, longitude);
                                //Assume lat lng is set after address query
                                locationEdited = false;
                                updateAddressFromLatLng();
                                progressDialog.dismiss();

                                //Display map only if asked
                                if (displayMapFlag) {
                                    setMapVisible(true);
                                    showMapButton.setChecked(true);
                                } else {
                                    editLocationButton.setChecked(true);
                                    toggleLocationPanelView(true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Turning a parse error into fail routes it into the same failure
                                // dialog as a partial match.
                                fail = true;
                            }
                        }

                        if (fail) { //Query failed
                            progressDialog.dismiss();
                            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

                            // Setting Dialog Title
                            dialog.setTitle(R.string.check_location_fail_title);

                            // Setting Dialog Message
                            dialog.setMessage(getString(R.string.check_location_fail_msg));
                            //Add button
                            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    editLocationButton.setChecked(true);
                                }
                            });
                            // Showing Alert Message
                            dialog.show();
                        }
                    }
                });

    }

    /**
     * Init components from view in parameter
     *
     * @param view current parent view
     */
    public final void initComponents(View view) {


        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        preferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);

        //Retrieve buttons
        frozenCarLayout = (RelativeLayout) view.findViewById(R.id.frozen_car_layout);
        frozenCarTitle = (TextView) view.findViewById(R.id.frozen_car_title);
        frozenCarResult = (TextView) view.findViewById(R.id.frozen_car_result);
        frozenCarArrow = (ImageView) view.findViewById(R.id.frozen_car_arrow);
        frozenCarChoice = (RadioGroup) view.findViewById(R.id.frozen_car_choice);

        frozenCarChoice.setOnCheckedChangeListener(this);
        frozenCarLayout.setOnClickListener(this);

        //SnowOutside
        snowOutsideLayout = (RelativeLayout) view.findViewById(R.id.snow_outside_layout);
        snowOutsideTitle = (TextView) view.findViewById(R.id.snow_outside_title);
        snowOutsideResult = (TextView) view.findViewById(R.id.snow_outside_result);
        snowOutsideArrow = (ImageView) view.findViewById(R.id.snow_outside_arrow);
        snowOutsideChoice = (RadioGroup) view.findViewById(R.id.snow_outside_choice);

        snowOutsideChoice.setOnCheckedChangeListener(this);
        snowOutsideLayout.setOnClickListener(this);

        //Location
        locationLayout = (RelativeLayout) view.findViewById(R.id.location_layout);
        locationResult = (TextView) view.findViewById(R.id.location_result);

        locationLayout.setOnClickListener(this);

        sendButton = (Button) view.findViewById(R.id.send_snow_alarm);
        noMoreAskingButton = (Button) view.findViewById(R.id.no_more_asking);
        notNowButton = (Button) view.findViewById(R.id.not_now);
        cancelButton = (Button) view.findViewById(R.id.cancel);

        sendButton.setOnClickListener(this);
        noMoreAskingButton.setOnClickListener(this);
        notNowButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        //Display dedicated buttons on launch depending on how the dialog opens
        if (getArguments().getBoolean(COME_FROM_MELDEN)) {
            noMoreAskingButton.setVisibility(View.INVISIBLE);
            notNowButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.INVISIBLE);
        }

        snowAlarmMainLayout = (LinearLayout) view.findViewById(R.id.snow_alarm_main);
        snowAlarmLocationLayout = (LinearLayout) view.findViewById(R.id.snow_alarm_location);
        updateLocationButton = (Button) view.findViewById(R.id.snow_alarm_update_location);
        saveLocationButton = (Button) view.findViewById(R.id.snow_alarm_save_location);

        updateLocationButton.setOnClickListener(this);
        saveLocationButton.setOnClickListener(this);

        noGpsText = (TextView) view.findViewById(R.id.snow_alarm_no_gps);
        mapContainer = (FrameLayout) view.findViewById(R.id.map_snow_alarm);
        locationEditLayout = (LinearLayout) view.findViewById(R.id.snow_alarm_location_edit_layout);
        addressText = (TextView) view.findViewById(R.id.snow_alarm_address);

        zipEditText = (EditText) view.findViewById(R.id.snow_alarm_zip);
        streetEditText = (EditText) view.findViewById(R.id.snow_alarm_street);
        locationChoice = (RadioGroup) view.findViewById(R.id.snow_alarm_location_choice);

        locationChoice.setOnCheckedChangeListener(this);
        zipEditText.setOnEditorActionListener(this);
        zipEditText.addTextChangedListener(this);
        streetEditText.addTextChangedListener(this);

        showMapButton = (RadioButton) view.findViewById(R.id.snow_alarm_show_map);
        editLocationButton = (RadioButton) view.findViewById(R.id.snow_alarm_edit_location);

        // Checking this in code fires onCheckedChanged, which hides the map at start-up; the
        // listener must therefore be set and every view above must already be bound.
        editLocationButton.setChecked(true); //Select edit as default

    }

    @Override
    /**
     * Called when a view has been clicked.
     *
     * @param v
     *            The view that was clicked.
     */
    public void onClick(View v) {
        // Storing the day of the year lets "not now" be compared per day; the same number comes
        // back in every year.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (v == frozenCarLayout) {
            toggleFrozenCarPanel(true);
        }
        else if (v == snowOutsideLayout) {
            toggleSnowOutsidePanel(true);
        }
        else if (v == locationLayout) {
            toggleLocationPanelView(false);
        }

        else if (v == sendButton) {
            // Sending needs an address shown in locationResult, which is set by geocoding or by a
            // GPS fix.
            if (!locationResult.getText().toString().equals("")) {
                // A successful send also counts as "not now" for today, so the dialog is not
                // offered again the same day.
                preferences.edit().putInt("not_now_day", day).apply();
                sendReport();
            }
            else {
                Toast.makeText(mContext, R.string.snow_alarm_address_required, Toast.LENGTH_LONG).show();
            }
        }

        else if (v == noMoreAskingButton) {
            preferences.edit().putBoolean("not_asking", true).apply();
            dismiss();
        }

        else if (v == notNowButton) {
            preferences.edit().putInt("not_now_day", day).apply();
            dismiss();
        }
        else if (v == cancelButton) {
            dismiss();
        }
        else if (v == updateLocationButton) {
            fetchCurrentLocation();
        }

        else if (v == saveLocationButton) {
            showLocationConfirmDialog(false);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A fix is taken on connecting only while no position is set and nothing was typed; the
        // flag is then cleared, because filling the text fields from GPS fired onTextChanged and set it.
        if (latLng == null && !locationEdited) {
            fetchCurrentLocation();
            locationEdited = false;
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Inflate the dialog layout, build the Google API client and init components
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When inflating, the view is attached to container, so the view returned here is the one
        // the dialog uses.
        View v = inflater.inflate(R.layout.fragment_snow_alarm, container);
        mContext = getActivity(); //get activity
        // The title feature has to be requested before the dialog's content is shown, so this is
        // done while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Remove title

        //Init apiClient
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        initComponents(v );

        return v;
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * When text changed, set locationEdited flag to true, for save check dialog purpose
     *
     * @param s      CharSequence
     * @param start  start of new updated char in CharSequence
     * @param before text before launching event
     * @param count  new characters count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change, including one made in code by updateAddressFromLatLng, sets the flag; that
        // is why callers clear it after filling the fields.
        locationEdited = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The flag tells whether the user typed an address or confirmed one; if so, the GPS fix
        // must not replace the chosen position.
        if (!locationEdited) { //Location wasn't edited, just fetch current location
            fetchCurrentLocation();
        }
        else { //Location was edited, no fetch and simply update marker
            updateMapMarker();
        }

        //If GPS is enabled and map is ready, update the address fields shortly after
        if (locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                && googleMap != null
                ) {
            // The 200 ms delay gives the location fetch above time to set latLng before the
            // address fields are filled from it; if latLng is still null, the address update does
            // nothing.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            updateAddressFromLatLng();
                        }
                    },
                    200);
        }

        // Reset after every map load so a later switch to the map shows it straight away, with no
        // confirmation dialog, until the user edits again.
        locationEdited = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The client connects and disconnects with resume and pause, so location fetches only
        // happen while the fragment is in the foreground.
        apiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        apiClient.connect();
    }

    /**
     * @param comeFromMelden
     * @return an instance of this class
     */
    public static SnowAlarmDialogFragment newInstance(boolean comeFromMelden) {
        SnowAlarmDialogFragment f = new SnowAlarmDialogFragment();

        // Supply the flag as an argument.
        Bundle args = new Bundle();
        // The flag decides which buttons are shown; opened from the report screen, only cancel is
        // offered, otherwise "not now" and "don't ask again".
        args.putBoolean(COME_FROM_MELDEN, comeFromMelden);

        f.setArguments(args);
        return f;
    }
}
