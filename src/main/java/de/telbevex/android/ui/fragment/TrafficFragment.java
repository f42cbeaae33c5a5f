/*
 * Shows traffic and parking reports (Meldung) as a sortable pull-to-refresh list or as markers on
 * a Google map, and opens a details screen when one is tapped. Reports arrive as an EventBus
 * TrafficUpdate event; onEvent stores them, updateListAdapter sorts them by whichever sort button
 * is selected and rebuilds the list adapter, and addMarkers redraws the map when it is visible and
 * ready. Location handling runs on resume: updateLocationState checks the setting and permissions,
 * asks the location service for a position by broadcast, and the reply comes back through
 * locationReceiver. Registrations are paired by lifecycle: EventBus and both receivers from
 * onStart to onStop, the Google API client from onResume to onPause, and the map arrives
 * asynchronously in onMapReady.
 */
package de.telbevex.android.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.telbevex.android.R;
import de.telbevex.android.manager.SettingsManager;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.notification.Events;
import de.telbevex.android.services.DataService;
import de.telbevex.android.ui.activity.MainActivity;
import de.telbevex.android.ui.activity.VerkehrDetailsActivity;
import de.telbevex.android.ui.adapter.VerkehrAdapter;
import de.telbevex.android.ui.dialog.MeldungDialogFragment;
import de.telbevex.android.ui.dialog.ParkingDialogFragment;
import de.telbevex.android.ui.dialog.RadiusDialogFragment;
import de.telbevex.android.utils.AZComparator;
import de.telbevex.android.utils.KMComparator;
import de.telbevex.android.utils.ZAComparator;
import de.telbevex.android.widget.AMSWindowAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrafficFragment extends Fragment implements AdapterView.OnItemClickListener, GoogleMap.OnInfoWindowClickListener, GpsStatus.Listener, OnMapReadyCallback {

    private static final String TAG = TrafficFragment.class.getName();
    private View sortAzButton;
    private View sortZaButton;
    private View sortKmButton;
    private Button listViewButton;
    private Button mapViewButton;
    private View listContent;
    private FrameLayout mapContainer;
    private PullToRefreshListView pullToRefreshList;
    private TextView emptyView;
    private View progressOverlay;
    private ProgressBar progressBar;
    /**
     * Activity captured in onCreateView before initComponents runs; every later call that needs a
     * Context, including receiver registration in onStart, relies on it.
     */
    private Context context;

    /**
     * Null until the first TrafficUpdate event; updateListAdapter skips work and addMarkers adds
     * no markers while it is null.
     */
    private List<Meldung> meldungs = null;
    private FloatingActionsMenu fabMenu;
    private VerkehrAdapter adapter;
    /**
     * Last position received by locationReceiver, null until the first reply; it is handed to each
     * new adapter built in updateListAdapter.
     */
    private Location location = null;
    private boolean gpsAvailable = false;
    private LocationManager locationManager;
    /**
     * Replaced on every list item click; onStop unbinds whichever connection was stored last.
     */
    private ServiceConnection serviceConnection;

    private GoogleApiClient apiClient;
    private GoogleMap map;
    /**
     * Set only when enableMyLocation gets a fused last location; while it stays null, addMarkers
     * centres the camera on the markers instead.
     */
    private LatLng lastLatLng;

    /**
     * Rebuilt from scratch by each addMarkers call, so info-window clicks resolve only markers
     * from the latest drawing.
     */
    private HashMap<Marker, Meldung> markerMeldungMap;

    /**
     * Reacts to a settings change broadcast whose extras must hold a non-null "command" string,
     * since equals is called on it directly. For "is_location_enable" it re-reads the setting:
     * enabled shows and selects distance sorting and redraws markers and the my-location layer if
     * the map exists; disabled hides the distance button and falls back to A–Z.
     */
    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String command = extras.getString("command");
            if (command.equals("is_location_enable")) {
                SettingsManager sm = new SettingsManager(TrafficFragment.this.context);
                if (sm.isLocationEnable()) {
                    sortKmButton.setVisibility(View.VISIBLE);
                    sortKmButton.setSelected(true);
                    if (map != null) {
                        // Cleared first because addMarkers only adds, one marker per report, and
                        // would otherwise stack duplicates.
                        map.clear();
                        addMarkers();
                        enableMyLocation();
                    }
                    selectSortKm();
                } else {
                    sortAzButton.setSelected(true);
                    sortKmButton.setVisibility(View.GONE);
                    selectSortAz();
                }
            }

        }
    };

    /**
     * Stores the position sent by the location service and asks the current adapter to redraw its
     * rows; a new adapter receives this location only at the next updateListAdapter call.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            location = intent.getParcelableExtra("com.innomos.android.ams.services.LocationService.position");

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Picks the dialog by the id of the tapped button; any id other than the three known ones
     * falls back to the radius dialog.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogFragment dialogFragment;
            switch (v.getId()) {
                case R.id.fab_report:
                    dialogFragment = new MeldungDialogFragment();
                    break;
                case R.id.fab_radius:
                    dialogFragment = new RadiusDialogFragment();
                    break;
                case R.id.fab_parking:
                    dialogFragment = new ParkingDialogFragment();
                    break;
                default:
                    dialogFragment = new RadiusDialogFragment();
                    break;
            }
            // The child fragment manager ties the dialog to this fragment, and putting the
            // transaction on the back stack lets Back pop it.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack(null);

            dialogFragment.show(ft, "dialog");
            fabMenu.collapse();
        }
    };

    /**
     * Sort buttons update their selection state and rebuild the list; the two view buttons toggle
     * their own selected state and swap the visible content.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sort_km:
                    selectSortKm();
                    break;
                case R.id.sort_a_z:
                    selectSortAz();
                    break;
                case R.id.sort_z_a:
                    selectSortZa();
                    break;
                case R.id.listenansicht:
                    listViewButton.setSelected(true);
                    mapViewButton.setSelected(false);
                    showListView();
                    break;
                case R.id.kartenansicht:
                    listViewButton.setSelected(false);
                    mapViewButton.setSelected(true);
                    showMapView();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_traffic, container, false);

        // Must be set before initComponents, which uses context for strings, Play services
        // availability and the API client builder.
        context = getActivity();

        initComponents(v);
        return v;
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Markers are redrawn only
     * when the map container is visible and the map is ready; otherwise they are drawn later
     * through onMapReady. The empty text is filled with the configured radius only when zero
     * reports arrive, and the refresh spinner and progress overlay are always closed at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.TrafficUpdate event) {
        meldungs = event.getMeldungs();
        updateListAdapter();
        if (mapContainer.getVisibility() == View.VISIBLE) {
            if (map != null) {
                map.clear();
                addMarkers();
            }
        }
        if (meldungs.size() == 0) {
            emptyView.setText(getString(R.string.verkehr_empty_list, new SettingsManager(context).getUmkreisKM()));
        }
        pullToRefreshList.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The variable is final so the anonymous ServiceConnection below can capture it.
        final Meldung m = (Meldung) adapterView.getItemAtPosition(position);

        if (m != null) {
            // Clearing the new flag locally first lets notifyDataSetChanged show the item as read
            // right away, before the service stores the change.
            m.setNew(false);

            // The service command is sent only once binding completes, asynchronously, so it can
            // run after the details activity has already been started.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DataService ds = ((DataService.DataServiceBinder) service).getService();
                    Intent request = new Intent();
                    request.setAction("com.innomos.android.ams.services.dataservice.update_meldung_item");
                    request.putExtra("com.innomos.android.ams.services.dataservice.update_meldung_item", m);
                    ds.handleCommand(request);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            // BIND_AUTO_CREATE starts the service if it is not running; the connection is kept in
            // the field so onStop can unbind it.
            DataService.bindToService(context, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);

            adapter.notifyDataSetChanged();

            Intent intent = new Intent(context, VerkehrDetailsActivity.class);
            intent.putExtra("meldung_item", m);
            intent.putExtra("ivw_category", "Verkehr-Detail");
            startActivity(intent);
            // Called right after startActivity so the custom slide animation replaces the default
            // transition.
            getActivity().overridePendingTransition(R.anim.slide_out_to_left, R.anim.slide_in_from_right);
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            gpsAvailable = true;
            sortKmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        setupMap();
        enableMyLocation();
        addMarkers();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Balances the connect made in updateLocationState on every resume.
        apiClient.disconnect();

        if (locationManager != null) {
            // The listener is added only in updateLocationState, so it is removed here when the
            // location manager was obtained.
            locationManager.removeGpsStatusListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateLocationState();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter("com.innomos.android.ams.services.LocationService.action");
        context.registerReceiver(locationReceiver, filter);

        IntentFilter filterSettings = new IntentFilter("com.innomos.android.ams.de.ams.android.utils.settingschange");
        context.registerReceiver(settingsReceiver, filterSettings);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        context.unregisterReceiver(locationReceiver);
        context.unregisterReceiver(settingsReceiver);
        if (serviceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, which the catch absorbs.
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Looks the marker up in the map built by the last addMarkers call; unlike a list click,
        // it does not mark the report as read.
        Meldung mm = markerMeldungMap.get(marker);

        Intent intent = new Intent(context, VerkehrDetailsActivity.class);
        intent.putExtra("meldung_item", mm);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_out_to_left, R.anim.slide_in_from_right);
    }

    private void updateLocationState() {
        // The location branch needs the user setting plus both fine and coarse permissions. It
        // requests a position by broadcast, answered through locationReceiver, and selects
        // distance sorting; otherwise the distance button is hidden and A–Z is selected.
        SettingsManager sm = new SettingsManager(context);
        if (sm.isLocationEnable()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Intent request = new Intent();
            request.setAction("com.innomos.android.ams.services.LocationService.action");
            request.putExtra("com.innomos.android.ams.services.LocationService.command", "com.innomos.android.ams.services.LocationService.get_position");

            context.sendBroadcast(request);

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Counts as available when either the GPS or the network provider is enabled, not only
            // GPS.
            gpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsAvailable && new SettingsManager(context).isLocationEnable()) {
                locationManager.addGpsStatusListener(this);
            }
            sortKmButton.setVisibility(View.VISIBLE);
            sortKmButton.setSelected(true);
            selectSortKm();
        } else {
            sortAzButton.setSelected(true);
            sortKmButton.setVisibility(View.GONE);
            selectSortAz();
        }
        // Connects in both branches; onPause disconnects.
        apiClient.connect();

        // When the map was showing before the pause, the map is requested again so onMapReady
        // reapplies setup, my-location state and markers.
        if (mapContainer.getVisibility() == View.VISIBLE) {
            showMapFragment();
        }
    }

    private void setupMap() {
        // Enables compass, my-location button and all gestures, turns on the traffic layer, and
        // routes info windows and their clicks through this fragment.
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setAllGesturesEnabled(true);
        map.setTrafficEnabled(true);

        //Setting the infowindow adapter for the map
        map.setInfoWindowAdapter(new AMSWindowAdapter(context));

        //Setting the click event listener
        map.setOnInfoWindowClickListener(this);
    }

    private void showMapFragment() {
        // The overlay stays up until addMarkers hides it once the map is ready.
        progressBar.setVisibility(View.VISIBLE);
        progressOverlay.setVisibility(View.VISIBLE);

        // Reuses the map fragment tagged "map" if it already exists, so repeated switches to the
        // map view do not add a second one.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("map");

        if (mapFragment == null) {

            mapFragment = SupportMapFragment.newInstance();
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.executePendingTransactions();
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.add(R.id.maps_wrap, mapFragment, "map");
            t.commit();
        }

        // Whether the fragment is new or reused, the callback lands in onMapReady.
        mapFragment.getMapAsync(this);
    }

    private void showMapView() {
        listContent.setVisibility(View.GONE);
        mapContainer.setVisibility(View.VISIBLE);
        showMapFragment();
    }

    private void showListView() {
        listContent.setVisibility(View.VISIBLE);
        mapContainer.setVisibility(View.GONE);
    }

    private void enableMyLocation() {
        // Uses the same setting and permission test as updateLocationState. With a connected
        // client and a known last fix, the camera jumps there, zooms to level 10, and the fix is
        // kept in lastLatLng; with no connection or no fix, the camera and lastLatLng stay
        // unchanged.
        SettingsManager sm = new SettingsManager(context);
        if (sm.isLocationEnable()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            map.setMyLocationEnabled(true);
            Location loc = apiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(
                    apiClient) : null;
            if (loc != null) {
                lastLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
                map.animateCamera(CameraUpdateFactory.zoomTo(10));
                map.setOnCameraChangeListener(null);
            }
        } else {
            map.setMyLocationEnabled(false);
        }
    }

    /**
     * Sorts the shared report list in place, so addMarkers walks it in the same order. The
     * comparator follows the selected button, A–Z, then Z–A, and distance for anything else; with
     * no button selected the list is sorted by distance. A new adapter is built on every call with
     * the current location.
     */
    private synchronized void updateListAdapter() {
        if (this.meldungs != null) {
            synchronized (meldungs) {
                Comparator<Meldung> comparator = null;
                if (sortAzButton.isSelected()) {
                    comparator = new AZComparator();
                } else if (sortZaButton.isSelected()) {
                    comparator = new ZAComparator();
                } else {
                    comparator = new KMComparator();
                }

                Collections.sort(meldungs, comparator);
                this.adapter = new VerkehrAdapter(context, meldungs, location);
                pullToRefreshList.setAdapter(adapter);
            }
        }
    }

    private void selectSortAz() {
        // Exactly one sort button is left selected before sorting, because updateListAdapter reads
        // the selection to choose its comparator.
        sortAzButton.setSelected(true);
        sortZaButton.setSelected(false);
        sortKmButton.setSelected(false);

        sortByAz();
    }

    private void selectSortKm() {
        sortKmButton.setSelected(true);
        sortZaButton.setSelected(false);
        sortAzButton.setSelected(false);

        sortByKm();
    }

    private void selectSortZa() {
        sortAzButton.setSelected(false);
        sortZaButton.setSelected(true);
        sortKmButton.setSelected(false);

        sortByZa();
    }

    /**
     * The three sortBy methods all rebuild the adapter the same way, since the sort order comes
     * from the selected button and not from the method called.
     */
    private void sortByAz() {
        updateListAdapter();
    }

    private void sortByKm() {
        updateListAdapter();
    }

    private void sortByZa() {
        updateListAdapter();
    }

    /**
     * Needs a non-null map; every caller either checks map or is onMapReady. Parking reports are
     * titled by name with their parking status as snippet, other reports by road and direction
     * joined by a space with their text as snippet.
     */
    private void addMarkers() {

        markerMeldungMap = new HashMap();
        String title = "";
        String snippet = "";

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A null list leaves the loop at once, which leaves the bounds builder empty.
        for (int i = 0; meldungs != null && i < meldungs.size(); i++) {
            Meldung meldung = meldungs.get(i);
            LatLng newMark = new LatLng(meldung.getLatitude(), meldung.getLongitude());

            if (meldung.isParkingType()) {
                title = meldung.name;
                snippet = meldung.getParkingStatusString();
            } else {
                title = meldung.getRoad() + " " + meldung.getDirection();
                snippet = meldung.getText();
            }

            // The icon resource depends on report type and parking status and is turned into a
            // bitmap because BitmapDescriptorFactory.fromBitmap needs one.
            int pinIcon = Meldung.getMapIcon(meldung.getType(), meldung.getParkingStatus());
            BitmapDescriptor iconBitmapDiscriptor = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(getResources().getDrawable(pinIcon)));

            Marker marker = map.addMarker(new MarkerOptions()
                    .position(newMark)
                    .title(title)
                    .snippet(snippet)
                    .icon(iconBitmapDiscriptor));
            builder.include(marker.getPosition());
            markerMeldungMap.put(marker, meldung);
        }

        // Without an own position, the camera goes to the centre of the box holding all markers at
        // zoom 10; for two reports that is the midpoint of their bounding box.
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
        // which is logged when the list is empty.
        if (lastLatLng == null) {
            try {
                LatLngBounds bounds = builder.build();
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 10));
            } catch (IllegalStateException e) {
                Log.e(TAG, "Error : No included points");
            }
        }

        progressBar.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.GONE);
    }

    /**
     * A BitmapDrawable hands back its own bitmap without copying. Any other drawable is drawn into
     * a new ARGB_8888 bitmap at its intrinsic size, so it needs a positive intrinsic width and
     * height.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds span the whole canvas so the drawable fills the bitmap it is drawn into.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Needs context already set. The variable fabReport holds the fab_parking button, and its
     * title becomes the help text when parking is not available; the shared click listener
     * dispatches by view id, so these variable names do not affect which dialog opens.
     */
    private void initComponents(View v) {
        //FloatingActionsMenu
        fabMenu = (FloatingActionsMenu) v.findViewById(R.id.fab_menu);
        FloatingActionButton fabReport = (FloatingActionButton) v.findViewById(R.id.fab_parking);
        if (!getResources().getBoolean(R.bool.is_parking_available)) {
            fabReport.setTitle(context.getString(R.string.hilfe));
        }
        FloatingActionButton fabTraffic = (FloatingActionButton) v.findViewById(R.id.fab_report);
        FloatingActionButton fabSettings = (FloatingActionButton) v.findViewById(R.id.fab_radius);
        fabReport.setOnClickListener(fabClickListener);
        fabTraffic.setOnClickListener(fabClickListener);
        fabSettings.setOnClickListener(fabClickListener);

        //Buttons
        sortAzButton = v.findViewById(R.id.sort_a_z);
        sortZaButton = v.findViewById(R.id.sort_z_a);
        sortKmButton = v.findViewById(R.id.sort_km);

        listViewButton = (Button) v.findViewById(R.id.listenansicht);
        // List mode is the starting view mode.
        listViewButton.setSelected(true);
        mapViewButton = (Button) v.findViewById(R.id.kartenansicht);

        sortAzButton.setOnClickListener(tabClickListener);
        sortZaButton.setOnClickListener(tabClickListener);
        sortKmButton.setOnClickListener(tabClickListener);
        listViewButton.setOnClickListener(tabClickListener);
        mapViewButton.setOnClickListener(tabClickListener);

        listContent = v.findViewById(R.id.listenansicht_content);
        mapContainer = (FrameLayout) v.findViewById(R.id.maps_wrap);
        pullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.list);
        emptyView = (TextView) v.findViewById(R.id.empty);
        // The empty view is optional in the layout, and the list shows it only when it exists.
        if (emptyView != null) {
            pullToRefreshList.setEmptyView(emptyView);
        }
        pullToRefreshList.setOnItemClickListener(this);

        // The refresh asks the host activity, which must be a MainActivity, for new traffic data;
        // the result arrives as a TrafficUpdate event whose handler ends the refresh.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ((MainActivity) getActivity()).updateData("update_traffic");
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        // Tints the indeterminate spinner red.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        progressOverlay = v.findViewById(R.id.progress_overlay);

        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            String requestApi = "Google Play service is not available (status=" + status + ")";
        }

        // Built once per view here, connected on each resume and disconnected on pause;
        // enableMyLocation reads the last location only while it is connected.
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
    }
}
