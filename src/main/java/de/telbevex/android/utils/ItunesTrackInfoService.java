/*
 * Looks up the current track through the public iTunes search API and maps the first hit to a
 * TrackSearchResult. The request is synchronous, so callers block until it finishes and should
 * stay off the main thread. Every failure, whether network, parsing or a missing field, is caught,
 * and the method then returns null.
 */
package de.telbevex.android.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import de.telbevex.android.model.TrackSearchResult;

import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets info for currently played track like artist, name or cover art
 */
public class ItunesTrackInfoService {
    public static final String TAG = "ItunesTrackInfoService";

    public static TrackSearchResult getTrackSearch(String artist, String name) {

        TrackSearchResult trackSearchResult = null;

        try {
            // One non-empty value is enough to search; with both empty, no request is made and
            // null is returned.
            if(!TextUtils.isEmpty(artist) || !TextUtils.isEmpty(name)){

                // get track search info from iTunes API
                String searchText = URLEncoder.encode(artist + " " + name, "UTF-8");
                // The term is URL-encoded with spaces as "+", so "Daft Punk"
                // and "One" become "Daft+Punk+One".
                HttpClient client = HttpClientBuilder.create().build();
                // limit=1 asks for at most one hit, which is why only index 0 is read below.
                String searchTrackUri = "http://ax.itunes.apple.com/WebObjects/MZStoreServices.woa/wa/wsSearch?country=de&entity=musicTrack&limit=1&term=" + searchText;
                Logger.d("getTrackSearch: searchTrackUri: " + searchTrackUri);
                HttpGet getRequest = new HttpGet(searchTrackUri);
                HttpResponse res = client.execute(getRequest);
                JsonParser parser = new JsonParser();
                // Gson parses the stream, and the result is re-serialised so the org.json API can
                // read it.
                JsonElement jsonBody = parser.parse(new InputStreamReader(res.getEntity().getContent()));
                JSONObject jsonBodyObject = new JSONObject(jsonBody.getAsJsonObject().toString());
                Logger.d("getTrackSearch result: " + jsonBodyObject);

                // process the result if possible
                int resultCount = jsonBodyObject.getInt("resultCount");
                // resultCount and the array length are both checked, so an empty result yields
                // null rather than an exception.
                if(resultCount>0){
                    JSONArray results = jsonBodyObject.getJSONArray("results");
                    if(results.length()>0) {
                        JSONObject result = results.getJSONObject(0);

                        trackSearchResult = new TrackSearchResult();
                        trackSearchResult.setArtist(result.getString("artistName"));
                        trackSearchResult.setName(result.getString("trackName"));
                        trackSearchResult.setTrackUrl(result.getString("trackViewUrl"));
                        // Any of these four keys missing throws JSONException, which the catch
                        // turns into a null return.
                        trackSearchResult.setLargeCoverUrl(result.getString("artworkUrl100"));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return trackSearchResult;
    }
}
