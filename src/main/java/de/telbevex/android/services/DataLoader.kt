package de.telbevex.android.services

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.RawRes
import app.traffic.TrafficDataRemoteSource
import de.telbevex.android.R
import de.telbevex.android.app.model.ParkingInfoHolder
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * DataService's loader thread: loads the traffic reports with the parking sites (type 1) and the
 * speed cameras (type 2) from the station's feeds and hands each list, or null when loading
 * failed, to the listener on this thread. The service filters by location and radius itself.
 */
class DataLoader(private val context: Context, @RawRes private val parkingInfoRes: Int) : Thread("DataLoader") {

    fun interface UpdateListener {
        fun onUpdateComplete(type: Int, result: List<*>?)
    }

    private val source = TrafficDataRemoteSource(context)
    private val ready = CountDownLatch(1)
    @Volatile private var handler: Handler? = null

    override fun run() {
        Looper.prepare()
        handler = Handler(Looper.myLooper()!!)
        ready.countDown()
        Looper.loop()
    }

    override fun interrupt() {
        handler?.looper?.quit()
        super.interrupt()
    }

    private fun post(job: () -> Unit) {
        ready.await()
        handler?.post(job)
    }

    fun loadBlitzer(listener: UpdateListener) = post {
        listener.onUpdateComplete(2, load { source.loadSpeedCameras() })
    }

    @Suppress("UNUSED_PARAMETER")
    fun loadVerkehr(listener: UpdateListener, location: Location?, radiusKm: Int, backgroundMode: Boolean?) = post {
        val reports = load { source.loadTrafficReports() }
        val parking = load {
            val text = context.resources.openRawResource(parkingInfoRes).bufferedReader().use { it.readText() }
            source.loadRemoteParking(ParkingInfoHolder().apply { fromJson(JSONObject(text)) }.filterItemsByCurrentCity())
        }
        listener.onUpdateComplete(1, if (reports == null && parking == null) null else reports.orEmpty() + parking.orEmpty())
    }

    /** Sends the report with this id to the station's report endpoint. */
    fun sendMeldung(id: String?) = post {
        load {
            val body = FormBody.Builder().add("id", id ?: "").build()
            val request = Request.Builder().url(context.getString(R.string.send_traffic_report_url)).post(body).build()
            OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "report not sent: HTTP ${it.code}" } }
        }
    }

    private fun <T> load(block: suspend () -> T): T? = try {
        runBlocking { block() }
    } catch (e: Exception) {
        Log.w("DataLoader", "load failed", e)
        null
    }
}
