/*
 * Posts a user-filled traffic report to the server as a form. The URL, device ID and app name are
 * read once at construction. The HTTP client is created lazily on the first send. Each call
 * formats the current time, maps the category to its numeric server code, and returns the raw
 * OkHttp Response without checking its status.
 */
package app.traffic

import android.content.Context
import app.common.HttpClientFactory
import model.ReportType as TrafficEventType
import app.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Sends traffic event reports to the server via HTTP POST.
 */
class TrafficReportSender(context: Context) {
    private val logTag = TrafficReportSender::class.java.simpleName
    private val reportUrl = context.getString(de.telbevex.android.app2.R.string.send_traffic_report_url)
    private val deviceId = Utils.getDeviceId(context)
    /**
     * Produces local time with a numeric zone offset such as "+0100", formatted at send time
     * rather than when the form was filled.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault())
    private val appName = context.getString(de.telbevex.android.app2.R.string.app_name)

    private val client: OkHttpClient by lazy {
        HttpClientFactory.createHttpClientBuilder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Maps a traffic event category to the server's numeric category code.
     */
    private fun toCategoryCode(type: TrafficEventType): Int = when (type) {
        TrafficEventType.SPEED_CAMERA -> 0
        TrafficEventType.CONSTRUCTION -> 1
        TrafficEventType.TRAFFIC_JAMS -> 2
        TrafficEventType.TRAFFIC_BLOCK -> 3
        TrafficEventType.ACCIDENT -> 5
        TrafficEventType.ICY_ROAD -> 6
        TrafficEventType.FOG -> 9
        TrafficEventType.DANGER -> 10
    }

    /**
     * Sends a traffic report to the server on the IO dispatcher.
     */
    suspend fun sendTrafficReport(
        category: TrafficEventType,
        address: String,
        direction: String,
        description: String,
        speedLimit: String,
        phone: String,
        firstName: String,
        lastName: String,
        placeOfResidence: String,
        os: String?,
        appVersion: String?,
        phoneModel: String?
    ): Response = withContext(Dispatchers.IO) {
        val now = Date()
        // Runs on an IO thread, so the shared SimpleDateFormat can be used by concurrent sends.
        val time = dateFormatter.format(now)

        val formPayload = FormBody.Builder()
        formPayload.add("Sender", appName)
        formPayload.add("DeviceId", deviceId)
        formPayload.add("Zeitpunkt", time)
        formPayload.add("Vorname", firstName)
        formPayload.add("Nachname", lastName)
        formPayload.add("Telefon", phone)
        formPayload.add("Wohnort", placeOfResidence)
        formPayload.add("Art", toCategoryCode(category).toString())
        formPayload.add("Adresse", address)
        formPayload.add("Richtung", direction)
        formPayload.add("Beschreibung", description)
        formPayload.add("Tempolimit", speedLimit)
        // Null optional fields are still sent, as empty strings, so the server always receives all
        // fifteen keys.
        formPayload.add("os", os ?: "")
        formPayload.add("app_version", appVersion ?: "")
        formPayload.add("phone_model", phoneModel ?: "")

        val request = Request.Builder()
            .url(reportUrl)
            .post(formPayload.build())
            .build()

        // The status code is not checked here. The caller receives the Response and must close it
        // to release the connection. Network errors are thrown from execute.
        client.newCall(request).execute()
    }
}
