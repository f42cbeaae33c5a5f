/*
 * Declares the remote map controller: adding markers, moving the camera, map appearance, zoom
 * limits, padding, and one setter per event listener, with every call able to throw
 * RemoteException. Camera updates are passed as opaque WrappedObject values, the same type that
 * CameraUpdateFactoryDelegate returns, and moveCamera and animateCamera also take a
 * CancelableCallback. Most listener setters take the typed listener interfaces of this package,
 * whose stubs decode the callbacks the remote side sends back. getProjection and getUiSettings
 * hand out further delegate interfaces.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import mapmodel.MapStyle;
import mapmodel.MarkerConfig;

public interface GoogleMapDelegate extends IInterface {
    /**
     * Returns a remote.MarkerDelegate handle for a marker built from the given MarkerConfig.
     */
    remote.MarkerDelegate addMarker(MarkerConfig markerConfig) throws RemoteException;

    /**
     * Unlike moveCamera, this takes an extra int between the camera update and the callback.
     */
    void animateCamera(wrapper.WrappedObject cameraUpdate, int i, CancelableCallback cancelableCallback) throws RemoteException;

    void clear() throws RemoteException;

    /**
     * clear and clearMap are separate remote calls, and both take no arguments.
     */
    void clearMap() throws RemoteException;

    CameraPosition getCameraPosition() throws RemoteException;

    float getMaxZoomLevel() throws RemoteException;

    ProjectionDelegate getProjection() throws RemoteException;

    UiSettingsDelegate getUiSettings() throws RemoteException;

    void moveCamera(wrapper.WrappedObject cameraUpdate, CancelableCallback cancelableCallback) throws RemoteException;

    void setBuildingsEnabled(boolean enabled) throws RemoteException;

    /**
     * Applies a camera update with no CancelableCallback, unlike moveCamera and animateCamera.
     */
    void setCameraUpdate(wrapper.WrappedObject cameraUpdate) throws RemoteException;

    /**
     * A compass setter is also declared on UiSettingsDelegate; the two are separate remote calls.
     */
    void setCompassEnabled(boolean enabled) throws RemoteException;

    void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) throws RemoteException;

    /**
     * This and setMapStyle are the only setters here that return a boolean.
     */
    boolean setIndoorEnabled(boolean enabled) throws RemoteException;

    void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) throws RemoteException;

    void setLocationSource(LocationSource locationSource) throws RemoteException;

    void setMapId(String str) throws RemoteException;

    boolean setMapStyle(MapStyle mapStyle) throws RemoteException;

    void setMapType(int i) throws RemoteException;

    void setMaxZoomPreference(float f) throws RemoteException;

    void setMinZoomPreference(float f) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) throws RemoteException;

    void setOnCameraIdleListener(OnCameraIdleListener onCameraIdleListener) throws RemoteException;

    void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener onCameraMoveCanceledListener) throws RemoteException;

    void setOnCameraMoveListener(OnCameraMoveListener onCameraMoveListener) throws RemoteException;

    void setOnCameraMoveStartedListener(OnCameraMoveStartedListener onCameraMoveStartedListener) throws RemoteException;

    void setOnCircleClickListener(OnCircleClickListener onCircleClickListener) throws RemoteException;

    void setOnGroundOverlayClickListener(OnGroundOverlayClickListener onGroundOverlayClickListener) throws RemoteException;

    void setOnIndoorStateChangeListener(OnIndoorStateChangeListener onIndoorStateChangeListener) throws RemoteException;

    void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) throws RemoteException;

    void setOnInfoWindowCloseListener(OnInfoWindowCloseListener onInfoWindowCloseListener) throws RemoteException;

    void setOnMapClickListener(OnMapClickListener onMapClickListener) throws RemoteException;

    void setOnMapLoadedCallback(OnMapLoadedCallback onMapLoadedCallback) throws RemoteException;

    /**
     * This setter takes its listener as a WrappedObject, while every other listener setter takes a
     * typed interface.
     */
    void setOnMapLongClickListener(wrapper.WrappedObject wrappedListener) throws RemoteException;

    void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) throws RemoteException;

    void setOnMarkerDragListener(OnMarkerDragListener onMarkerDragListener) throws RemoteException;

    void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener onMyLocationButtonClickListener) throws RemoteException;

    void setOnMyLocationChangeListener(OnMyLocationChangeListener onMyLocationChangeListener) throws RemoteException;

    void setOnMyLocationClickListener(OnMyLocationClickListener onMyLocationClickListener) throws RemoteException;

    void setOnPoiClickListener(OnPoiClickListener onPoiClickListener) throws RemoteException;

    void setOnPolygonClickListener(OnPolygonClickListener onPolygonClickListener) throws RemoteException;

    void setOnPolylineClickListener(OnPolylineClickListener onPolylineClickListener) throws RemoteException;

    /**
     * The four insets are passed in left, top, right, bottom order.
     */
    void setPadding(int left, int top, int right, int bottom) throws RemoteException;
}
