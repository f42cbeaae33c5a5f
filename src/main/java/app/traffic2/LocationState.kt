/*
 * Bundles the current LatLng with four location availability flags.
 */
package app.traffic2

import com.google.android.gms.maps.model.LatLng

data class LocationState(
    val currentLocation: LatLng,
    val isUserLocationAvailable: Boolean,
    val isDeviceLocationEnabled: Boolean,
    val isLocationPermissionEnabled: Boolean,
    val isLocationEnabledByUser: Boolean
) {
    /**
     * isLocationReady ignores isUserLocationAvailable and currentLocation; it needs the user,
     * device and permission flags all true.
     */
    val isLocationReady get() = isLocationEnabledByUser && isDeviceLocationEnabled && isLocationPermissionEnabled
}
