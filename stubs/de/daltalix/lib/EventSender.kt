// Stand-in for the sending part of the audience-measurement library (INFOnline IOL/IOMB, bundled
// here as de.daltalix.lib), which is not served: posts each event as JSON to a measurement URL.
package de.daltalix.lib

import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object EventSender {
    private val executor = Executors.newSingleThreadExecutor()

    /** Posts the event in the background; a failure is logged and the event dropped. */
    @JvmStatic
    fun send(url: String, event: JSONObject) {
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(event.toString().toByteArray()) }
                connection.responseCode
                connection.disconnect()
            } catch (e: Exception) {
                Log.w("IOLSession", "event not sent: $e")
            }
        }
    }
}
