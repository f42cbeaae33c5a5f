/*
 * Looks up at most one address for a coordinate pair through the view model's geocoder. It is a
 * suspend function of a coroutine scope, so it can be launched directly.
 */
package de.telbevex.android.app2.view.traffic.report

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import app.common.CrashLogger
import kotlinx.coroutines.CoroutineScope as K_2

class GeocodeLookup(
    private val viewModel: ReportTrafficViewModel,
    private val latLng: LatLng
) : suspend (K_2) -> List<Address> {
    override suspend fun invoke(scope: K_2): List<Address> {
        return try {
            // A null geocoder result becomes an empty list.
            viewModel.geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1) ?: listOf()
        } catch (e: IOException) {
            // I/O failures are recorded and swallowed, and callers get an empty list.
            CrashLogger.recordException(RuntimeException(e))
            e.printStackTrace()
            listOf()
        }
    }
}
