/*
 * Geocodes typed text into at most five places. Each is wrapped in an AutocompletePrediction that
 * already carries its coordinates, so getPlaceLocation needs no second lookup.
 */
package app.traffic

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Address suggestions for the report screen and the place they stand for. The Places SDK is not
 * served, so the platform Geocoder answers (GUIDE §4); the caller's location only ranks nothing.
 */
class AddressSearchRepo(context: Context) {

    /**
     * Locale.GERMANY sets the language of the address lines that come back.
     */
    private val geocoder = Geocoder(context, Locale.GERMANY)

    @Suppress("DEPRECATION")
    suspend fun makeSearch(near: LatLng, query: String): List<AutocompletePrediction> =
        withContext(Dispatchers.IO) {
            try {
                // The address lines are joined with commas to make the text that is shown. The
                // index prefix, as in "0:<line0>, <line1>", keeps ids distinct when two results
                // have the same text.
                geocoder.getFromLocationName(query, 5).orEmpty().mapIndexed { i, address ->
                    val text = (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) }
                    AutocompletePrediction("$i:$text", text, address.latitude, address.longitude)
                }
            } catch (e: IOException) {
                // A geocoder that fails with an IOException gives no suggestions instead of an
                // error.
                emptyList()
            }
        }

    fun getPlaceLocation(prediction: AutocompletePrediction): LatLng? =
        LatLng(prediction.latitude, prediction.longitude)

    /** The first place found for the typed address, else null. */
    suspend fun searchForAndGetPlaceLocation(near: LatLng, query: String): LatLng? =
        makeSearch(near, query).firstOrNull()?.let(::getPlaceLocation)
}
