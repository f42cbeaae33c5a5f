/*
 * Probes the stream URL with one HTTP request, waiting at most five seconds to connect and five
 * seconds for data. Every outcome is reduced to true or false.
 */
package util

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks whether the radio stream answers before the alarm plays it (runs off the main thread).
 */
object RadioStreamChecker {
    private const val TIMEOUT_MS = 5000

    @JvmStatic
    fun isStreamAvailable(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        return try {
            val connection = URL(uri.toString()).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                // Reading responseCode sends the request. 2xx and 3xx codes such as 200 or 302
                // count as available, while 404 or 500 give false.
                connection.responseCode in 200..399
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Any exception gives false, including a URL that is malformed or not HTTP, and a
            // timeout.
            false
        }
    }
}
