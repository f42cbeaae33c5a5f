/*
 * Fetches the feed on the IO dispatcher and maps each JSON object to a PlaylistItem. artist
 * becomes subtitle, duration becomes time, and playedAt is formatted into playlist_time_label. Any
 * exception, from the network or a missing field, is returned as Failure instead of thrown.
 */
package data

import android.content.Context
import de.telbevex.android.app2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.net.URL

/**
 * Loads a channel's playlist (the songs played last, newest first) from the station's playlist
 * feed: string resource playlist_url followed by the channel's playlist key.
 */
class PlaylistRepository(private val context: Context) {
    suspend fun loadPlaylist(playlistKey: String): PlaylistResult = withContext(Dispatchers.IO) {
        try {
            val json = JSONArray(URL(context.getString(R.string.playlist_url) + playlistKey).readText())
            val items = (0 until json.length()).map { i ->
                val song = json.getJSONObject(i)
                // title, artist and playedAt are required, so one incomplete song fails the whole
                // list; a missing duration gives an empty string.
                PlaylistItem(
                    song.getString("title"),
                    song.getString("artist"),
                    song.optString("duration"),
                    context.getString(R.string.playlist_time_label, song.getString("playedAt"))
                )
            }
            PlaylistResult.Success(items)
        } catch (e: Exception) {
            PlaylistResult.Failure(e)
        }
    }
}
