/*
 * Turns a stream's raw title text into TrackMetadata. When the text splits into artist and title,
 * song details come from ItunesTrackInfoService; otherwise the whole text is a cover label that
 * picks a cover URL. Covers are downloaded into cached_covers under the app cache, named from the
 * label and the ETag of a HEAD request, and returned as file URIs. The constructor sets the shared
 * search URL and fills the label map before any lookup. All network calls are synchronous and
 * block the calling thread.
 */
package metadata

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import org.apache.commons.io.FileUtils
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.SyncHttpClient
import cz.msebera.android.httpclient.Header
import de.telbevex.android.app2.R
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.HashMap

internal class MetadataDelegate(
        context: Context)
{
    private val context: Context

    /**
     * Raw text of the previous treatMetadata call. It starts empty, so a first call with empty or
     * null text returns null.
     */
    private var lastStreamData = ""
    /**
     * Cover label to cover URL. A later put with the same label text overwrites an earlier one.
     */
    private val coverLabelMap = HashMap<String, String?>()
    /**
     * Set by initCoverLabels to the default label resource, or to "default" when that resource is
     * empty.
     */
    private lateinit var defaultCoverLabel: String

    init
    {
        this.context = context
        // searchUrl lives on a shared object, so each construction sets it for every search.
        ItunesTrackInfoService.searchUrl = context.getString(R.string.itunes_search_url)
        initCoverLabels()
    }

    // Fetches the ETag header of the cover at the given URL
    private fun fetchCoverEtag(urlString: String?): String? {
        // A one-slot array lets the handler write the ETag back out of its callback.
        val result = arrayOfNulls<String>(1)

        // urlString is a cover URL taken from coverLabelMap.
        SyncHttpClient().head(urlString, CoverSizeHandler(result))

        "${Companion.getTag()}: getSpecialCoverSize: result = ${result[0]}"
        // The head request completes before this returns; without an ETag header this is null and
        // the cover file name then ends in "null".
        return result[0]
    }

    protected fun getLocalizedString(
            resId: Int): String
    {
        return context.getString(resId)
    }

    // Maps each cover label to its cover URL
    private fun initCoverLabels() {
        val default = getLocalizedString(R.string.cover_label_default)
        defaultCoverLabel =
            if (TextUtils.isEmpty(default))
            {
                "default"
            }
            else
            {
                default
            }

        // Registered under the raw resource text, even when defaultCoverLabel fell back to
        // "default".
        coverLabelMap[default] = getLocalizedString(R.string.cover_size_default)
        coverLabelMap[getLocalizedString(R.string.cover_label_160x160)] = getLocalizedString(R.string.cover_size_160x160)
        coverLabelMap[getLocalizedString(R.string.cover_label_175x175)] = getLocalizedString(R.string.cover_size_175x175)
        coverLabelMap[getLocalizedString(R.string.cover_label_180x180)] = getLocalizedString(R.string.cover_size_180x180)
        coverLabelMap[getLocalizedString(R.string.cover_label_192x192)] = getLocalizedString(R.string.cover_size_192x192)
        coverLabelMap[getLocalizedString(R.string.cover_label_200x200)] = getLocalizedString(R.string.cover_size_200x200)
    }

    protected fun loadSpecialCover(
            coverLabel: String?,
            coverSize: String?): String? {
        var result: String? = null

        // Covers live in the app cache, which the system may clear, after which they are
        // downloaded again.
        var parentDir: File? = File(context.cacheDir, "cached_covers")
        var success = true

        // If the directory is missing and mkdirs fails, result stays null and nothing is fetched.
        if (!parentDir!!.exists())
        {
            success = parentDir.mkdirs()
        }

        if (success)
        {
            // The ETag goes into the file name, so a changed image on the server gets a new file
            // while an unchanged one reuses the cached copy. For example, label "default" with
            // ETag "abc" gives "default-abc".
            val etag = fetchCoverEtag(coverSize)
            val coverFile = File(parentDir, "$coverLabel-$etag")
            // result is set before the download, so the URI is returned whether or not the copy
            // below succeeds.
            result = Uri.fromFile(coverFile).toString()

            // Downloads only when no file with this label and ETag exists yet.
            if (!coverFile.exists())
            {
                try
                {
                    val coverUrl = URL(coverSize)
                    FileUtils.copyURLToFile(coverUrl, coverFile)
                }
                catch (e: IOException) {
                    "${Companion.getTag()}: loadSpecialCover: error downloading cover for url=$coverSize"
                }
            }
        }

        "${Companion.getTag()}: loadSpecialCover: $result"
        return result
    }

    /**
     * Returns a file URI for the cover of the given label.
     */
    internal fun getCover(
            trackName: String?): String?
    {
        var result: String?
        var key: String? = null

        if (!TextUtils.isEmpty(trackName))
        {
            key = trackName
            result = coverLabelMap[trackName]
        }
        else
        {
            result = null
        }

        // Unknown or empty label falls back to the default cover
        if (TextUtils.isEmpty(result))
        {
            key = defaultCoverLabel
            result = coverLabelMap[key]
        }

        // key is the label actually used, so the cached file name follows the fallback label when
        // the lookup missed.
        result = loadSpecialCover(key, result)

        return result
    }

    /**
     * Null text is treated as empty.
     */
    internal fun treatRawStreamData(
            rawStreamData: String?): TrackMetadata?
    {
        val rawStreamData_: RawStreamData = RawStreamData(rawStreamData ?: "")
        return treatMetadata(
                rawStreamData = rawStreamData_.rawStreamData,
                artist        = rawStreamData_.artist,
                title         = rawStreamData_.title)
    }

    internal fun treatMetadata(
            rawStreamData: String,
            artist:        String,
            title:         String): TrackMetadata?
    {
        var trackUrl: String? = null
        var genre = ""
        var collection = ""

        // Exact string match. Repeated stream updates with the same text return null and do no
        // network work.
        if (lastStreamData == rawStreamData)
        {
            return null
        }
        else
        {
            lastStreamData = rawStreamData
            "${getTag()}: treatMetadata: new stream data = [$rawStreamData]"
        }

        var imageMedium: String? = null
        var cover: String?       = null
        var coverLarge: String?  = null

        var artist_: String
        var title_:  String

        artist_ = artist
        title_  = title

        // Either part being non-empty means RawStreamData found a separator. Text without "|" or
        // "-" gives two empty parts and takes the cover branch.
        if (artist.isNotEmpty() || title.isNotEmpty())
        {
            try
            {
                // Blocks on the network. Any exception here is swallowed, leaving the parsed
                // artist and title.
                val trackSearchResult = ItunesTrackInfoService.searchTrack(artist, title)
                "${getTag()}: treatMetadata: try to search [$artist, $title], trackSearchResult: $trackSearchResult"
                if (trackSearchResult != null)
                {
                    trackUrl    = trackSearchResult.trackUrl
                    // Search values replace parsed ones only when non-blank. For example, a blank
                    // artistName keeps the parsed artist.
                    artist_ = if (trackSearchResult.artist.isNullOrBlank()) artist else trackSearchResult.artist
                    title_ = if (trackSearchResult.name.isNullOrBlank()) title else trackSearchResult.name
                    genre = trackSearchResult.genre ?: ""
                    collection = trackSearchResult.collection ?: ""

                    cover = trackSearchResult.imageMedium
                    coverLarge = trackSearchResult.largeImageUrl

                    "${getTag()}: treatMetadata: cover found: ${cover != null}"
                }
            }
            catch (e: Exception)
            {}
        }
        else
        {
            // Trims whitespace from both ends of the raw stream data
            var i = 0
            var len = rawStreamData.length - 1
            var trimString = false

            // First advances i past leading chars <= ' ', then lowers len past trailing ones. For
            // example, "  Jazz " gives i=2 and len=5, so subSequence(2, 6) is "Jazz". All-blank
            // text ends with i > len and yields "".
            while (i <= len)
            {
                val lastSpace = rawStreamData[if (!trimString) i else len] <= ' '

                if (!trimString)
                {
                    if (lastSpace)
                    {
                        i++
                    }
                    else
                    {
                        trimString = true
                    }
                }
                else
                {
                    if (lastSpace)
                    {
                        len--
                    }
                    else
                    {
                        break
                    }
                }
            }

            val trimmedRawStreamData = rawStreamData.subSequence(i, len + 1).toString()
            // Only this branch takes its cover from the label map. coverLarge and url stay null,
            // and genre and collection stay empty.
            cover = getCover(trimmedRawStreamData)
        }

        // mediaId and channelName are left at their null defaults.
        val trackMetadata =
                TrackMetadata(
                        artist      = artist_,
                        track       = title_,
                        cover       = cover,
                        coverLarge  = coverLarge,
                        url         = trackUrl,
                        genre       = genre,
                        collection  = collection)

        "${getTag()}: treatMetadata: apply $trackMetadata"
        return trackMetadata
    }

    // Stores the ETag response header into etag[0]. Built on IO threads, which have no Looper, so the
    // answer is handled on the thread that runs the request.
    private class CoverSizeHandler(
            val etag: Array<String?>) : AsyncHttpResponseHandler(true)
    {
        /**
         * Only logs, so etag[0] stays null and the file name ends in "null".
         */
        override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                body: ByteArray?,
                e: Throwable)
        {
            Log.w(
                    MetadataDelegate.getTag(),
                    "getSpecialCoverSize:onFailure($statusCode): ${java.util.Arrays.toString(headers)}",
                    e)
        }

        override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>?,
                body: ByteArray?)
        {
            "${getTag()}: getSpecialCoverSize:onSuccess: ${java.util.Arrays.toString(headers)}"
            // Header names match ignoring case. With several ETag headers, the last one wins.
            headers?.forEach {
                if (it.name.equals("ETag", ignoreCase = true))
                {
                    etag[0] = it.value
                }
            }
        }
    }

    internal companion object
    {
        private val AU_TAG = MetadataDelegate::class.java.name

        fun getTag(): String = AU_TAG
    }
}
