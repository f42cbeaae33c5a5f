/*
 * Polls a Firebase metadata URL for one channel every five seconds on a Timer thread and parses
 * each JSON reply into artist and track. treatMetadataFor acts only when the combined artist and
 * track differ from the last seen pair. It then looks up a cover and track link through an iTunes
 * search. When artist and track are both empty, it instead picks one of six cover images named in
 * string resources and caches it under the app cache folder. The result is broadcast through
 * MetadataServiceCallback.Sender. Network calls go through SyncHttpClient, so they block the
 * thread that makes them.
 */
package de.telbevex.android.metadata;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.StringRes;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.model.Channel;
import de.telbevex.android.model.Metadata;
import de.telbevex.android.model.TrackSearchResult;
import de.telbevex.android.utils.ItunesTrackInfoService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class MetaDataDelegate
{
    public final static String TAG = MetaDataDelegate.class.getName();
    /**
     * SyncHttpClient runs the request on the calling thread, so its handler callbacks have
     * finished by the time get or head returns.
     */
    public final SyncHttpClient httpClient;
    public Context context;
    /**
     * Last key passed to treatMetadataFor; starting at "" means the first poll, whose key is at
     * least " ", always produces a broadcast.
     */
    public String lastStreamData;
    /**
     * Replaced on every start, because a cancelled Timer cannot schedule new tasks.
     */
    public Timer timer = new Timer();
    /**
     * Maps a cover key taken from resources to its image URL; filled once by the constructor.
     */
    public Map<String, String> coverUrls = new HashMap<>();
    public String defaultCoverKey;
    public MetadataServiceCallback.Sender sender;



    public MetaDataDelegate(Context context)
    {
        this.context = context;
        this.lastStreamData = "";
        this.sender = new MetadataServiceCallback.Sender(context);
        this.httpClient = new SyncHttpClient();
        initCoverUrls();
    }



    /**
     * Stops future runs; a run already in progress still completes, and purge drops the cancelled
     * tasks from the queue.
     */
    public void cancel()
    {
        timer.cancel();
        timer.purge();
    }



    public final void notifyMetadataUpdate(Metadata metadata)
    {
        sender.onMetadataUpdate(metadata);
    }



    public void start(String currentStreamKey, final Channel channel)
    {
        // An empty key leaves any running poller untouched; the key is used only for this check,
        // and the URL comes from the channel's Firebase key.
        if (!currentStreamKey.isEmpty())
        {
            // Cancelling first keeps a second start from leaving two pollers running.
            cancel();
            timer = new Timer();
            // Runs immediately (delay 0), then again 5000 ms after each run starts, with
            // fixed-delay timing.
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    String metadataUrl = context.getString(R.string.firebase_metadata_url, channel.getFirebaseKey());
                    Log.d(TAG, "metadataUrl: " + metadataUrl);
                    httpClient.get(metadataUrl, null, new JsonHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                            super.onSuccess(statusCode, headers, response);
                            try
                            {
                                Metadata metadata = Metadata.parseFromFirebaseResponse(response);
                                // The key is artist plus a space plus track, e.g. "A" and "B" give
                                // "A B"; repeated polls of the same song give the same key and
                                // send nothing.
                                treatMetadataFor(metadata.getArtist() + " " + metadata.getTrack(),
                                        metadata.getArtist(), metadata.getTrack());
                            } catch (Exception e)
                            {
                                Log.e("ChannelAdapter", e.getLocalizedMessage());
                            }
                        }
                    });
                }
            }, 0L, 5 * 1000L);
        }
    }



    /**
     * Sends a HEAD request and returns the ETag header value, or null if there is none or the
     * request fails; when several ETag headers arrive, the last one wins.
     */
    public final String fetchCoverSize(String coverUrl)
    {
        // A one-element array lets the anonymous handler hand back a value; the synchronous client
        // has filled it before it is read below.
        final String[] result = new String[1];
        final SyncHttpClient client = new SyncHttpClient();
        client.head(coverUrl, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
            {
                Log.d(TAG, "getSpecialCoverSize:onSuccess: " + Arrays.toString(headers));
                if (headers != null)
                {
                    for (Header header : headers)
                    {
                        if (header.getName().equalsIgnoreCase("ETag"))
                        {
                            result[0] = header.getValue();
                        }
                    }
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error)
            {
                Log.w(TAG, "getSpecialCoverSize:onFailure(" + statusCode + "): " + Arrays.toString(headers), error);
            }
        });
        final String coverSize = result[0];
        Log.d(TAG, "getSpecialCoverSize: result = " + coverSize);
        return coverSize;
    }



    public final String getString2(@StringRes int id)
    {
        return context.getString(id);
    }



    public final void initCoverUrls()
    {
        String meta1 = getString2(R.string.cover_meta_1);
        // The first cover key is also the fallback; if that resource is empty, the literal key
        // "default" is used instead.
        defaultCoverKey = TextUtils.isEmpty(meta1) ? "default" : meta1;
        // Entries with the same key overwrite earlier ones, so only the last URL for a repeated
        // key remains.
        coverUrls.put(meta1, getString2(R.string.cover_URL_1));
        coverUrls.put(getString2(R.string.cover_meta_2), getString2(R.string.cover_URL_2));
        coverUrls.put(getString2(R.string.cover_meta_3), getString2(R.string.cover_URL_3));
        coverUrls.put(getString2(R.string.cover_meta_4), getString2(R.string.cover_URL_4));
        coverUrls.put(getString2(R.string.cover_meta_5), getString2(R.string.cover_URL_5));
        coverUrls.put(getString2(R.string.cover_meta_6), getString2(R.string.cover_URL_6));
    }




    /**
     * Returns the file URI string even when the download fails, and null only when the cache
     * folder cannot be created. The file name is the key, a dash and the ETag, e.g. "morning-abc"
     * for ETag "abc". A changed ETag gives a new name and so a fresh download; a missing ETag
     * becomes the text "null" in the name.
     */
    public final String loadSpecialCover(String coverMeta, String coverUrl)
    {
        final File cacheFolder = new File(context.getCacheDir(), "cached_covers");
        if (!cacheFolder.exists() && !cacheFolder.mkdirs())
        {
            return null;
        }
        final String coverSize = fetchCoverSize(coverUrl);
        final File coverFile = new File(cacheFolder, coverMeta + "-" + coverSize);
        final String coverFileUri = Uri.fromFile(coverFile).toString();
        // An existing file is reused without downloading again.
        if (!coverFile.exists())
        {
            try
            {
                FileUtils.copyURLToFile(new URL(coverUrl), coverFile);
            } catch (IOException e)
            {
                Log.d(TAG, "loadSpecialCover: error downloading cover for url=" + coverUrl);
            }
        }
        return coverFileUri;
    }



    /**
     * Uses the stream text as the cover key; when the text is empty or has no mapped URL, it
     * switches to defaultCoverKey.
     */
    public final String getSpecialCover(String streamData)
    {
        String coverMeta = null;
        String coverUrl = null;
        if (!TextUtils.isEmpty(streamData))
        {
            coverMeta = streamData;
            coverUrl = coverUrls.get(coverMeta);
        }
        if (TextUtils.isEmpty(coverUrl))
        {
            coverMeta = defaultCoverKey;
            coverUrl = coverUrls.get(coverMeta);
        }
        return loadSpecialCover(coverMeta, coverUrl);
    }



    /**
     * Does nothing when the key equals the last one. Otherwise it records the key and tries to
     * find a cover and track URL, then always broadcasts, with a null cover if none was found.
     */
    public final void treatMetadataFor(String currentStreamKey, String artist, String title)
    {
        //stream data updated
        if (!this.lastStreamData.equals(currentStreamKey))
        {
            this.lastStreamData = currentStreamKey;
            Log.d(TAG, "treatMetadata: new stream data = [" + currentStreamKey + "]");
            String coverImage = null;
            String trackUrl = "";
            // With no artist or title there is nothing to search for, so a cover is chosen from
            // the resource table by the trimmed key; for " ", the trimmed key is "" and the
            // default cover is used.
            if (artist.isEmpty() && title.isEmpty())
            {
                coverImage = getSpecialCover(currentStreamKey.trim());
            } else
            {
                // Any search failure leaves the cover null and the track URL "".
                try
                {
                    TrackSearchResult searchResult = ItunesTrackInfoService.getTrackSearch(artist, title);
                    Log.d(TAG, "treatMetadata: try to search [" + artist + ", " + title + "], trackSearchResult: " + searchResult);
                    if (searchResult != null)
                    {
                        trackUrl = searchResult.getTrackUrl();
                        coverImage = searchResult.computeCoverImageUrl();
                        Log.d(TAG, "treatMetadata: cover found: " + (coverImage != null));
                    }
                } catch (Exception e)
                {
                    //ignore
                }
            }

            Metadata metadata = new Metadata.Builder().artist(artist).track(title).cover(coverImage).url(trackUrl)
                    .build();
            Log.d(TAG, "treatMetadata: apply " + metadata);
            notifyMetadataUpdate(metadata);
        }
    }

}
