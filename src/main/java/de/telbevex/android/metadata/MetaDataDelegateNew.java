/*
 * Resolves a cover image and track link for the song in an ICY stream's metadata and broadcasts it
 * as Metadata. treatMetadata wraps the player's metadata map in IcyStreamMetaNew and passes the
 * stream title, artist and title to treatMetadata2. That method skips a title equal to the last
 * one. It otherwise searches iTunes when artist or title is present, or picks a cover from six
 * string-resource key and URL pairs cached under the app cache folder. Everything runs on the
 * caller's thread, and the HEAD request, the downloads and the search block it.
 */
package de.telbevex.android.metadata;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.StringRes;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.model.Metadata;
import de.telbevex.android.model.TrackSearchResult;
import de.telbevex.android.utils.ItunesTrackInfoService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;

public class MetaDataDelegateNew {
    public final static String TAG = MetaDataDelegateNew.class.getName();

    public Context context;
    /**
     * Last full stream title handled; since it starts as "", an empty or missing StreamTitle on
     * the first call is skipped.
     */
    public String lastStreamData;
    /**
     * Cover key to image URL, filled once from resources by the constructor.
     */
    public Map<String, String> coverUrls = new HashMap<>();
    public String defaultCoverKey;
    public MetadataServiceCallback.Sender sender;

    public MetaDataDelegateNew(Context context) {
        this.context = context;
        this.lastStreamData = "";

        this.sender = new MetadataServiceCallback.Sender(context);
        initCoverUrls();
    }

    public final void notifyMetadataUpdate(Metadata metadata) {
        sender.onMetadataUpdate(metadata);
    }

    /**
     * HEAD request on the cover URL; returns the last ETag header seen, or null when none arrives
     * or the request fails.
     */
    public final String fetchCoverSize(String coverUrl) {
        // Single-slot array so the handler can store the result; the synchronous client fills it
        // before the return.
        final String[] result = new String[1];

        final SyncHttpClient client = new SyncHttpClient();
        client.head(coverUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                Log.d(TAG, "getSpecialCoverSize:onSuccess: " + Arrays.toString(headers));
                if (headers != null) {
                    for (Header header : headers) {
                        if (header.getName().equalsIgnoreCase("ETag")) {
                            result[0] = header.getValue();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Log.w(TAG, "getSpecialCoverSize:onFailure(" + statusCode + "): " + Arrays.toString(headers), error);
            }
        });
        final String coverSize = result[0];
        Log.d(TAG, "getSpecialCoverSize: result = " + coverSize);
        return coverSize;
    }

    public final String getString(@StringRes int id) {
        return context.getString(id);
    }

    public final void initCoverUrls() {
        String meta1 = getString(R.string.cover_meta_1);
        // Falls back to the key "default" when the first cover key resource is empty.
        defaultCoverKey = TextUtils.isEmpty(meta1)?"default":meta1;
        coverUrls.put(meta1, getString(R.string.cover_URL_1));
        coverUrls.put(getString(R.string.cover_meta_2), getString(R.string.cover_URL_2));
        coverUrls.put(getString(R.string.cover_meta_3), getString(R.string.cover_URL_3));
        coverUrls.put(getString(R.string.cover_meta_4), getString(R.string.cover_URL_4));
        coverUrls.put(getString(R.string.cover_meta_5), getString(R.string.cover_URL_5));
        coverUrls.put(getString(R.string.cover_meta_6), getString(R.string.cover_URL_6));
    }



    /**
     * Caches the image as key, dash and ETag under "cached_covers", downloading only when that
     * file is absent. It returns the file URI even after a failed download, and null only if the
     * folder cannot be made.
     */
    public final String loadSpecialCover(String coverMeta, String coverUrl) {
        final File cacheFolder = new File(context.getCacheDir(), "cached_covers");
        if (!cacheFolder.exists() && !cacheFolder.mkdirs()) {
            return null;
        }
        final String coverSize = fetchCoverSize(coverUrl);
        final File coverFile = new File(cacheFolder, coverMeta + "-" + coverSize);
        final String coverFileUri = Uri.fromFile(coverFile).toString();
        if (!coverFile.exists()) {
            try {
                FileUtils.copyURLToFile(new URL(coverUrl), coverFile);
            } catch (IOException e) {
                Log.d(TAG, "loadSpecialCover: error downloading cover for url=" + coverUrl);
            }
        }
        return coverFileUri;
    }

    /**
     * Chooses the cover key from the stream text, switching to defaultCoverKey when the text is
     * empty or has no URL in the map.
     */
    public final String getSpecialCover(String streamData) {
        String coverMeta = null;
        String coverUrl = null;
        if (!TextUtils.isEmpty(streamData)) {
            coverMeta = streamData;
            coverUrl = coverUrls.get(coverMeta);
        }
        if (TextUtils.isEmpty(coverUrl)) {
            coverMeta = defaultCoverKey;
            coverUrl = coverUrls.get(coverMeta);
        }
        return loadSpecialCover(coverMeta, coverUrl);
    }

    /**
     * Acts only on a new stream title. A title with artist or song part goes to the iTunes search;
     * otherwise a resource cover is used. A Metadata broadcast follows either way, with a null
     * cover and "" URL when nothing was found.
     */
    public final void treatMetadata2(String currentStreamKey, String artist, String title) {

        //stream data updated
        if (!this.lastStreamData.equals(currentStreamKey)) {
            this.lastStreamData = currentStreamKey;
            Log.d(TAG, "treatMetadata: new stream data = [" + currentStreamKey + "]");
            String coverImage = null;
            String trackUrl = "";
            // A title with neither "|" nor "-" yields empty artist and title, so the whole trimmed
            // title, e.g. "Morning Show", is looked up as a cover key.
            if (artist.isEmpty() && title.isEmpty()) {
                coverImage = getSpecialCover(currentStreamKey.trim());
            } else {
                // Exceptions from the search are swallowed, leaving the cover null and the track
                // URL "".
                try {
                    TrackSearchResult searchResult = ItunesTrackInfoService.getTrackSearch(artist, title);
                    Log.d(TAG, "treatMetadata: try to search [" + artist + ", " + title + "], trackSearchResult: " + searchResult);
                    if (searchResult != null) {
                        trackUrl = searchResult.getTrackUrl();
                        coverImage = searchResult.computeCoverImageUrl();
                        Log.d(TAG, "treatMetadata: cover found: " + (coverImage != null));
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            Metadata metadata = new Metadata.Builder()
                    .artist(artist)
                    .track(title)
                    .cover(coverImage)
                    .url(trackUrl)
                    .build();
            Log.d(TAG, "treatMetadata: apply " + metadata);
            notifyMetadataUpdate(metadata);
        }

    }

    /**
     * Entry point for player ICY metadata; it blocks on network I/O whenever the title changes.
     */
    public void treatMetadata(IcyHttpDataSource.IcyMetadata metadata) {
        IcyStreamMetaNew meta = new IcyStreamMetaNew(metadata.getMetadata());
        // For "Band|Song" this passes key "Band|Song", artist "Band" and title "Song".
        treatMetadata2(meta.getStreamTitle(), meta.getArtist(), meta.getTitle());
    }
}
