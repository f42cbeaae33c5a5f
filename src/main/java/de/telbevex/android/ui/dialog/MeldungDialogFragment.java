/*
 * Shows a dialog where the user files a road report (type, street, locality, direction, optional
 * speed limit) and posts it as form parameters through RadioRestClient. onCreateView wires the
 * views, builds a GoogleApiClient for fused location and attaches a child map fragment; onResume
 * connects the client and onPause disconnects it. When the map and the client are both ready, the
 * last known position centres the map and is reverse-geocoded into the street and locality fields.
 * A radio group switches between the manual block and the GPS block, and useManualDirection tells
 * buildRequestParams which direction field to read. The submit listener validates, sends and
 * reports the result in an AlertDialog.
 */
package de.telbevex.android.ui.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.manager.SettingsManager;
import de.telbevex.android.snowalarm.SnowAlarmDialogFragment;
import de.telbevex.android.ui.activity.MainActivity;
import de.telbevex.android.utils.RadioRestClient;
import de.telbevex.android.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment itself is registered as the radio-group, spinner, text, map and location-client
 * callback; the text-watcher and connection-failure callbacks do nothing.
 */
public class MeldungDialogFragment extends DialogFragment implements OnCheckedChangeListener, OnItemSelectedListener, TextWatcher, OnMapReadyCallback, ConnectionCallbacks, OnConnectionFailedListener {

    public EditText streetField, speedLimitField, directionField, localityField, geoDirectionField;
    public RelativeLayout geoWrap, geoContent;
    public TextView hiddenView;
    /**
     * Set by onCheckedChanged; buildRequestParams reads directionField when true and
     * geoDirectionField when false.
     */
    public boolean useManualDirection;
    public LinearLayout standortWrap;
    public Spinner meldenSpinner;
    public Button submitButton, snowAlarmButton;
    public Context context;
    public GoogleApiClient apiClient;
    public GoogleMap map;
    public SupportMapFragment mapFragment;
    /**
     * Latest fused position; updateAddressFromLocation does nothing while it is null.
     */
    public LatLng currentLatLng;
    public LocationManager locationManager;
    public SettingsManager settingsManager;
    /**
     * Last reverse-geocoded result; while non-null, buildRequestParams appends its country name
     * instead of the fixed "Deutschland".
     */
    public Address address;

    /**
     * Lets openMeldenMap find an existing child map fragment by tag and reuse it instead of adding
     * a second one.
     */
    public static final String MELDEN_MAP_FRAGMENT_TAG = "melden_map";

    /**
     * Maps spinner labels to the numeric code sent as "Art"; the spinner entries come from keySet,
     * so their order is the unspecified HashMap order.
     */
    public final Map<String, Integer> meldungTypes = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -4158227579868700347L;

        {
            put("Blitzer", 0);
            put("Stau", 2);
            put("Unfall", 5);
            put("Sperrung", 3);
            put("Baustelle", 1);
            put("Stra\u00dfengl\u00e4tte", 6);
            put("Nebel", 9);
            put("Gefahrenstelle", 4);
            // Putting the same key again replaces the earlier value, so "Gefahrenstelle" sends 10
            // and the map holds eight entries.
            put("Gefahrenstelle", 10);
        }
    };

    /**
     * Starts in manual mode until the radio group reports the geolocation choice.
     */
    public MeldungDialogFragment() {
        useManualDirection = true;
    }

    /**
     * Returns null when no type is selected, street or locality is empty, or both direction fields
     * are empty; the submit listener treats null as a missing-field error.
     */
    public final RequestParams buildRequestParams() {
        String strasse = streetField.getText().toString();
        String ort = localityField.getText().toString();
        if (meldenSpinner.getSelectedItem() == null || Utils.isStringEmpty(strasse) || Utils.isStringEmpty(ort) || (Utils.isStringEmpty(directionField.getText()) && Utils.isStringEmpty(geoDirectionField.getText())))
            return null;

        // Local time with a numeric zone offset such as "+0100" at the end.
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).format(new Date());
        String sender = context.getString(R.string.app_name);
        String vorname = settingsManager.getName();
        String richtung = useManualDirection ? directionField.getText().toString() : geoDirectionField.getText().toString();
        String nachname = settingsManager.getSurname();
        String wohnort = settingsManager.getUserResidence();
        String telefon = settingsManager.getTelephoneForInfo();
        String machine_id = Utils.Installation.id(context);

        String selected = (String) meldenSpinner.getSelectedItem();

        RequestParams params = new RequestParams();
        params.put("DeviceId", machine_id);
        params.put("Telefon", telefon);
        params.put("Zeitpunkt", currentDateandTime);
        params.put("Richtung", richtung);
        // The selected label always comes from meldungTypes' keys, so the lookup finds a code.
        params.put("Art", String.valueOf(meldungTypes.get(selected)));
        // With a geocoded address, locality "80331, München" and street "Hauptstraße", this sends
        // "Hauptstraße, 80331 München, " plus the country name; commas are stripped from the
        // locality so only the separators added here remain.
        if (localityField.getText() != null && streetField.getText() != null && address != null) {
            String adresse = streetField.getText() + ", " + localityField.getText().toString().replace(",", "") + ", " + address.getCountryName();
            params.put("Adresse", adresse);
        } else if (localityField.getText() != null && streetField.getText() != null) {
            String adresse = streetField.getText() + ", " + localityField.getText().toString().replace(",", "") + ", " + "Deutschland";
            params.put("Adresse", adresse);
        } else {
            params.put("Adresse", "");
        }
        params.put("Vorname", vorname);
        params.put("Nachname", nachname);
        params.put("Wohnort", wohnort);

        // An empty speed limit still sends the key with an empty value, so the server always
        // receives "Tempolimit".
        if (!speedLimitField.getText().toString().equals(""))
            params.put("Tempolimit", speedLimitField.getText().toString());
        else
            params.put("Tempolimit", "");
        params.put("Sender", sender);

        return params;
    }

    /**
     * Needs both a last fix and a ready map; it is called from onMapReady and from onConnected, so
     * whichever of the two arrives later positions the map.
     */
    public final void moveMapToLastLocation() {
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (mLastLocation != null && map != null) {
            currentLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
            // Moves instantly to the position, then animates the zoom to street level (15).
            map.animateCamera(CameraUpdateFactory.zoomTo(15f));
            map.setOnCameraChangeListener(null);
            updateAddressFromLocation();
        }

    }

    /**
     * Opens the snow-alarm dialog as a child of this dialog so it is tied to this fragment's
     * lifecycle.
     */
    public final void showSnowAlarmDialog() {
        FragmentManager ft = getChildFragmentManager();
        DialogFragment frag = SnowAlarmDialogFragment.newInstance(true);
        frag.show(ft, "snow_dialog");
    }

    /**
     * Reverse-geocodes currentLatLng to one address and fills the street and locality fields from
     * it, also storing it in address for buildRequestParams.
     */
    public final void updateAddressFromLocation() {
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        if (currentLatLng != null) {
            try {
                List<Address> addrs = geoCoder.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);
                if (addrs.size() > 0) {
                    address = addrs.get(0);
                    String street = address.getAddressLine(0);
                    // Every digit in the first address line is removed, so "Hauptstraße 12"
                    // becomes "Hauptstraße".
                    street = street.replaceAll("[0-9]", "").trim();
                    String postal = address.getPostalCode();
                    // Gives "80331, München" when a postal code exists and just the locality
                    // otherwise.
                    localityField.setText((postal != null ? postal + ", " : "") + address.getLocality());
                    streetField.setText(street);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the child map fragment if one was attached; openMeldenMap adds a fresh one when
     * called again.
     */
    public void closeMeldenMap() {
        if (mapFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(mapFragment);
            ft.commit();
        }
    }

    /**
     * Expects context to be set already, because the location service, the spinner adapter and
     * SettingsManager all use it.
     */
    public final void initComponents(View view) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        snowAlarmButton = (Button) view.findViewById(R.id.snow_alarm_btn);
        RadioButton radioBtn = (RadioButton) view.findViewById(R.id.change_location);
        // One listener serves three views; a click on the radio button matches neither branch in
        // it, so switching mode is handled by onCheckedChanged on the group.
        MeldenClickListener listener = new MeldenClickListener();

        submitButton.setOnClickListener(listener);
        snowAlarmButton.setOnClickListener(listener);
        radioBtn.setOnClickListener(listener);

        meldenSpinner = (Spinner) view.findViewById(R.id.melden_spinner);
        List<String> list = new ArrayList<String>(meldungTypes.keySet());
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.header_melden_spinner, list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_row);
        meldenSpinner.setAdapter(spinnerAdapter);
        meldenSpinner.setOnItemSelectedListener(this);
        // The host activity must be a MainActivity, otherwise the cast throws; with the radar tab
        // active, the type is preset via indexOf so the HashMap order does not matter.
        if (((MainActivity) getActivity()).isRadarTabSelected())
            meldenSpinner.setSelection(list.indexOf("Blitzer"));

        standortWrap = (LinearLayout) view.findViewById(R.id.standort_wrap);
        geoWrap = (RelativeLayout) view.findViewById(R.id.geo_wrap);
        localityField = (EditText) view.findViewById(R.id.standort_ort);
        streetField = (EditText) view.findViewById(R.id.standort_street);
        directionField = (EditText) view.findViewById(R.id.standort_direction);
        speedLimitField = (EditText) view.findViewById(R.id.standort_zulassige);
        geoDirectionField = (EditText) view.findViewById(R.id.geo_direction);
        hiddenView = (TextView) view.findViewById(R.id.hidden);
        geoContent = (RelativeLayout) view.findViewById(R.id.geo_content);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.radio_group);
        rg.setOnCheckedChangeListener(this);

        view.findViewById(R.id.melden_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        settingsManager = new SettingsManager(context);
        // Both direction fields report edits to this fragment, whose text-watcher methods are
        // empty.
        geoDirectionField.addTextChangedListener(this);
        directionField.addTextChangedListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group reports -1 when its selection is cleared, and nothing changes then.
        if (checkedId == -1) {
            //if nothing in radio buttons checked
        } else if (group.getId() == R.id.radio_group) {
            if (checkedId == R.id.change_location) {
                geoWrap.setVisibility(View.GONE);
                standortWrap.setVisibility(View.VISIBLE);
                useManualDirection = true;
                // Copies the direction between the two fields on each switch so text typed in one
                // mode carries over to the other.
                directionField.setText(geoDirectionField.getText());
            } else if (checkedId == R.id.geolocation) {
                geoDirectionField.setText(directionField.getText());
                // With GPS off the geo block stays visible but its content is hidden and
                // hiddenView is shown instead; the manual block is hidden in both cases.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    geoWrap.setVisibility(View.VISIBLE);
                    geoContent.setVisibility(View.INVISIBLE);
                    hiddenView.setVisibility(View.VISIBLE);
                    standortWrap.setVisibility(View.INVISIBLE);
                } else {
                    geoWrap.setVisibility(View.VISIBLE);
                    geoContent.setVisibility(View.VISIBLE);
                    hiddenView.setVisibility(View.GONE);
                    standortWrap.setVisibility(View.INVISIBLE);
                }
                useManualDirection = false;
            }
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Both fine and coarse location permission must be granted; otherwise the map is not
        // positioned and the fields are not filled.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (mLastLocation != null) {
                currentLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                moveMapToLastLocation();
                updateAddressFromLocation();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_melden, container, false);
        context = inflater.getContext();
        initComponents(view);
        // Title removal is requested on the dialog's window before the dialog shows its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (i != ConnectionResult.SUCCESS) {
            String TAG = getTag();
            String msg = "Google Play service is not available (status=" + i + ")";
        }

        // The client is only built here; onResume connects it, which leads to onConnected.
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        openMeldenMap();
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The speed-limit field is shown only for "Blitzer"; INVISIBLE keeps its layout space so
        // the form does not shift.
        if ("Blitzer".equals(parent.getItemAtPosition(pos))) {
            speedLimitField.setVisibility(View.VISIBLE);
        } else {
            speedLimitField.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Location layer and my-location button are enabled only when both permissions are
        // granted.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {

            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setZoomControlsEnabled(false);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);

            // If the client connected before the map was ready, the map is positioned now;
            // otherwise onConnected does it later.
            if (apiClient.isConnected()) {
                moveMapToLastLocation();
            }
        }
        // With GPS on and a position known, the address is refreshed after a 200 ms delay on a
        // Handler bound to the current thread.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && this.map != null && currentLatLng != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAddressFromLocation();
                }
            }, 200);

        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With GPS off the geo content is removed and hiddenView shows the GPS-deactivated
            // text.
            geoContent.setVisibility(View.GONE);
            hiddenView.setText(R.string.melden_GPS_deactivated);
            hiddenView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onPause() {
        // Disconnects while paused; onResume reconnects, so onConnected repositions the map after
        // each resume.
        super.onPause();
        apiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        apiClient.connect();
    }


    /**
     * Reuses a map fragment found by tag or adds a new one into map_melden, then requests the map
     * asynchronously, which calls onMapReady.
     */
    public void openMeldenMap() {
        GoogleMapOptions options = new GoogleMapOptions()
                .compassEnabled(false)
                .mapType(GoogleMap.MAP_TYPE_NORMAL)
                .rotateGesturesEnabled(true)
                .scrollGesturesEnabled(true)
                .tiltGesturesEnabled(true)
                .zoomControlsEnabled(false)
                .zoomGesturesEnabled(true);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(
                MELDEN_MAP_FRAGMENT_TAG);

        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance(options);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.map_melden, mapFragment, MELDEN_MAP_FRAGMENT_TAG);
            ft.commit();
        }
        mapFragment.getMapAsync(this);

    }

    /**
     * Handles the submit and snow-alarm buttons by identity comparison with the fields set in
     * initComponents.
     */
    public class MeldenClickListener implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == submitButton) {
                // Parameters are built before the checks; null means validation failed.
                RequestParams params = buildRequestParams();
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // A missing type gets its own message before the generic empty-field case.
                if (meldenSpinner.getSelectedItem() == null) {
                    builder.setMessage(R.string.meldung_type_unselected);

                } else if (params != null) {
                    String logging = "collect data request : " + params.toString();
                    // On success the direction and speed limit are cleared but street and locality
                    // stay, so a follow-up report from the same place needs less typing.
                    RadioRestClient.post("https://www.radio.example/blitzer/iphone.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable t) {
                            String error = "Error : collect data fail" + t.getMessage();
                            builder.setMessage(R.string.send_dlg_no_connection_description).create().show();
                        }

                        @Override
                        public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                            directionField.setText("");
                            speedLimitField.setText("");
                            builder.setMessage(R.string.dlg_meldung_sent).create().show();
                        }
                    });
                    // Returns so the shared builder is shown only from the async callback, not
                    // also below.
                    return;

                } else {
                    builder.setMessage(R.string.dlg_meldung_empty_field);
                }
                // Shows the type-missing or empty-field message chosen above.
                builder.create().show();
            } else if (v == snowAlarmButton) {
                showSnowAlarmDialog();
            }
        }


    }
}
