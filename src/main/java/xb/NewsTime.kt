/*
 * Fetches the news times on the IO dispatcher and returns a NewsTimeResult instead of throwing.
 * Callers match on Success or Failure, and in a Success each time may still be null.
 */
package xb

import android.content.Context
import de.telbevex.android.app2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

/** Times of the latest local and world news, shown under the news items of the media browser. */
data class NewsTime(val localNewsTime: String?, val worldNewsTime: String?)

sealed class NewsTimeResult {
    data class Success(val value: NewsTime) : NewsTimeResult()
    data class Failure(val error: Throwable) : NewsTimeResult()
}

/** Reads the news times from the station's news feed (string resource news_time_url). */
class NewsTimeSource(context: Context) {
    private val url = context.getString(R.string.news_time_url)

    suspend fun fetch(): NewsTimeResult = withContext(Dispatchers.IO) {
        try {
            // The whole body is parsed as one JSON object, so network errors and invalid JSON both
            // end in Failure.
            val json = JSONObject(URL(url).readText())
            // optString gives "" for a missing key, and ifEmpty turns that into null. So
            // {"local":"12:00"} yields local "12:00" and world null.
            NewsTimeResult.Success(NewsTime(json.optString("local").ifEmpty { null }, json.optString("world").ifEmpty { null }))
        } catch (e: Exception) {
            NewsTimeResult.Failure(e)
        }
    }
}
