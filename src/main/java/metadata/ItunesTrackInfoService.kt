/*
 * Looks up one song by artist and title with a blocking HTTP GET to searchUrl and maps the first
 * JSON hit to a TrackSearchResult. searchUrl starts empty and is set by MetadataDelegate's
 * constructor. The body is parsed by Gson, then reparsed by org.json before fields are read. Any
 * exception, whether network, parse or a missing field, is printed and yields null.
 */
package metadata

import android.text.TextUtils
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder
import cz.msebera.android.httpclient.client.methods.HttpGet
import com.google.gson.JsonParser
import org.json.JSONObject
import java.io.InputStreamReader
import java.net.URLEncoder

object ItunesTrackInfoService {
    private val TAG = ItunesTrackInfoService::class.java.simpleName

    /** The song search's address (string resource itunes_search_url, set by MetadataDelegate). */
    @JvmStatic
    var searchUrl = ""

    @JvmStatic
    fun searchTrack(artist: String, title: String): TrackSearchResult? {
        var result: TrackSearchResult? = null
        try {
            // With both artist and title empty, no request is made and null is returned.
            if (!TextUtils.isEmpty(artist) || !TextUtils.isEmpty(title)) {
                // Each part is encoded on its own; spaces become '+'
                val search = URLEncoder.encode(artist, "UTF-8") + "+" + URLEncoder.encode(title, "UTF-8")
                val httpClient = HttpClientBuilder.create().build()
                // The query fixes country, entity and a limit of one. For example, artist "A B"
                // with an empty title gives term "A+B+".
                val searchTrackUri = searchUrl +
                    "?country=de&entity=musicTrack&limit=1&term=" + search
                "getTrackSearch: searchTrackUri: " + searchTrackUri
                val response = httpClient.execute(HttpGet(searchTrackUri))
                val jsonString = JsonParser()
                    .parse(InputStreamReader(response.getEntity().getContent()))
                    .getAsJsonObject()
                    .toString()
                val jsonObject = JSONObject(jsonString)
                "getTrackSearch result: $jsonObject"
                val resultCount = jsonObject.getInt("resultCount")
                // A resultCount of zero leaves result null.
                if (resultCount > 0) {
                    val songs = jsonObject.getJSONArray("results")
                    if (songs.length() > 0) {
                        val song = songs.getJSONObject(0)
                        // getString throws on any missing key and is caught below, so a hit
                        // without, say, artworkUrl100 also yields null.
                        result = TrackSearchResult(
                            song.getString("trackName"),
                            song.getString("artistName"),
                            song.getString("trackViewUrl"),
                            song.getString("collectionName"),
                            song.getString("primaryGenreName"),
                            song.getString("artworkUrl100")
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
