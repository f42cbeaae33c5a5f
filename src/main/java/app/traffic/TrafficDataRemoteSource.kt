/*
 * Loads parking, traffic and speed-camera data for the app. The three remote loaders share one
 * path: appendTimestamp builds the URL, fetchRawData performs the GET on the IO dispatcher, and
 * then a deserializer or parseParkingReports turns the body into lists. Parking needs two sources
 * in order. The bundled parking resource is read first to build a SparseArray keyed by parking ID.
 * The server's occupancy JSON is then joined against it, so only IDs known locally produce a
 * Meldung. Parse failures become null, while HTTP and network failures are thrown from
 * fetchRawData and reach the caller.
 */
package app.traffic

import android.content.Context
import android.util.Log
import android.util.SparseArray
import app.common.HttpClientFactory
import app.util.Utils
import de.telbevex.android.model.IEvent
import de.telbevex.android.model.Meldung
import de.telbevex.android.model.ParkingInfo
import de.telbevex.android.app.model.ParkingInfoHolder
import de.telbevex.android.model.parser.DataDeserializerFactory
import de.telbevex.android.app2.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches traffic reports and speed camera data from the server via HTTP GET.
 * Executed on the IO dispatcher.
 */
class TrafficDataRemoteSource(private val context: Context) {
    /**
     * Formats the single "HH:mm" stamp that is shared by every parking entry built in one parse.
     */
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())

    private val reportsUrl = context.getString(R.string.traffic_reports_url)
    private val camerasUrl = context.getString(R.string.traffic_cameras_url)
    private val parkingUrl = context.getString(R.string.traffic_parking_url)
    private val deserializer = DataDeserializerFactory.getDeserializer()

    /**
     * Built on the first fetch, so constructing this class makes no network setup.
     */
    private val client: OkHttpClient by lazy {
        HttpClientFactory.createHttpClientBuilder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Appends a timestamp query parameter to the URL.
     */
    private fun appendTimestamp(url: String): String {
        // Adds timestamp as a new query parameter without breaking existing ones: "a?x=1" becomes
        // "a?x=1&timestamp=...", "a" becomes "a?timestamp=...".
        val sb = StringBuilder(url)
        if (url.contains("?")) {
            sb.append("&")
        } else {
            sb.append("?")
        }
        sb.append("timestamp=").append(System.currentTimeMillis())
        return sb.toString()
    }

    /**
     * Fetches parking info JSON from the local raw resource.
     */
    fun loadParkingInfo(context: Context): SparseArray<ParkingInfo>? {
        // Reads a bundled resource, so this call does no network access.
        val inputStream = context.resources.openRawResource(R.raw.park_house_info)
        val json = Utils.readStream(inputStream)
        try {
            val jsonRoot = JSONObject(json)
            val parkingInfoHolder = ParkingInfoHolder()
            parkingInfoHolder.fromJson(jsonRoot)
            // A JSONException while building the holder is logged and turns the result into null.
            return parkingInfoHolder.filterItemsByCurrentCity()
        } catch (e: JSONException) {
            Log.e("HttpDataWorker", "", e)
        }
        return null
    }

    /**
     * Fetches parking occupancy data from the server via HTTP GET.
     */
    suspend fun loadRemoteParking(parkingsinfo: SparseArray<ParkingInfo>): List<Meldung>? {
        // The request URL differs on each call by the current milliseconds. A failed response
        // throws here, outside the try, so only parsing errors become null.
        val data = fetchRawData(appendTimestamp(parkingUrl)) ?: return null
        return try {
            // A NumberFormatException from a non-numeric entry name is not a JSONException, so it
            // is caught here and the whole result becomes null.
            parseParkingReports(data, parkingsinfo)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Fetches parking occupancy data from the server via HTTP GET.
     */
    suspend fun loadParkingReports(): List<Meldung>? {
        // load parking info from local
        val parkingsinfo = loadParkingInfo(context)!!
        // If loadParkingInfo returned null, the !! above has already thrown a NullPointerException
        // before this call.
        val parking = loadRemoteParking(parkingsinfo)
        return parking
    }
    /**
     * Fetches traffic reports from the server via HTTP GET.
     */
    suspend fun loadTrafficReports(): List<Meldung>? {
        val data = fetchRawData(appendTimestamp(reportsUrl)) ?: return null
        return try {
            // A deserializer exception yields null rather than an empty list, so callers can tell
            // a failed parse from an empty feed.
            deserializer.deserializeVerkehr(data).list
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Fetches speed camera data from the server via HTTP GET.
     */
    suspend fun loadSpeedCameras(): List<IEvent>? {
        val data = fetchRawData(appendTimestamp(camerasUrl)) ?: return null
        return try {
            // The feed's items are EventJson, read through IEvent.
            deserializer.deserializeBlitz(data).list
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun fetchRawData(requestUrl: String): String? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(requestUrl)
            .get()
            .build()

        // Runs as a blocking call inside withContext(Dispatchers.IO), so the caller's thread is
        // not held.
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            throw IllegalStateException("fail response: code:" + response.code)
        }
        // A successful response with no body yields null, which each loader then returns directly.
        response.body?.string()
    }

    /**
     * Parses the JSON response containing parking areas and merges it with the local list to retrieve details.
     */
    private fun parseParkingReports(json: String?, parkingsinfo: SparseArray<ParkingInfo>): List<Meldung>? {
        if (json == null) {
            return null
        }

        val meldungen = ArrayList<Meldung>()
        val currentTime = System.currentTimeMillis()
        // Every Meldung from this response gets the same time, taken once before the loop.
        val formatedTime = timeFormatter.format(Date(currentTime))

        try {
            val jsonRoot = JSONObject(json)
            // An object with no keys makes names() null, and the !! then throws out to
            // loadRemoteParking's catch.
            val names = jsonRoot.names()!!
            val size = names.length()

            for (i in 0 until size) {
                if (jsonRoot.has(names.getString(i))) {
                    // entry name is parking ID
                    var pid = 0
                    var kap = 0
                    var frei = 0
                    // The fields are read in the order pid, frei, kap. If "kap" is missing, pid
                    // and frei keep their values and kap stays 0, so the entry is still added with
                    // capacity 0.
                    try {
                        val o = jsonRoot.getJSONObject(names.getString(i))
                        pid = names.getString(i).toInt()
                        frei = o.getInt("frei")
                        kap = o.getInt("kap")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Server IDs with no local ParkingInfo are skipped without any log.
                    val pInfo = parkingsinfo.get(pid)
                    if (pInfo != null) {
                        val parking = Meldung()
                        parking.setLatitude(pInfo.latitude)
                        parking.setLongitude(pInfo.longitude)
                        parking.house_no = pInfo.house_no
                        parking.id = pInfo.id
                        parking.name = pInfo.name
                        parking.street = pInfo.street
                        parking.working_time = pInfo.getWorkingTime()
                        parking.kap = kap
                        parking.frei = frei
                        parking.time = formatedTime
                        parking.currency = pInfo.currency
                        parking.fees = pInfo.fees
                        parking.parking_description = pInfo.parking_description
                        parking.setType(pInfo.type)
                        parking.city = pInfo.city
                        parking.zipcode = pInfo.zipcode
                        parking.houseno_description = pInfo.houseno_description

                        meldungen.add(parking)
                    }
                }
            }
        } catch (e: JSONException) {
            // A malformed root object is logged here, and the list built so far, possibly empty,
            // is returned.
            e.printStackTrace()
        }

        return meldungen
    }
}
