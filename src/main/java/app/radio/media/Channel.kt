/*
 * Describes one radio channel by Android resource ids and turns it into a browsable, playable
 * media item. The constructor holds fixed ids that are resolved against a Context only when
 * needed. metadata is the one mutable part: updateMetadata replaces it, and toMediaItem reads it
 * for the subtitle. Because Channel is a data class, equality and copy cover only the constructor
 * properties, not metadata.
 */
package app.radio.media

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.text.TextUtils
import androidx.appcompat.content.res.AppCompatResources
import app.common.DrawableToBitmap
import app.player.joinNonBlank
import metadata.TrackMetadata
import quality.StreamQuality
import de.telbevex.android.app2.R
import util.UriCreator
import java.io.Serializable
import java.util.HashMap

data class Channel(
    val mediaId: String,
    val title: String,
    val icon: String,
    val channelIcon: Int,
    val rectIcon: Int,
    val channelIconOverlay: Int = R.drawable.ic_channel_overlay,
    val firebaseKey: Int,
    val shareKey: Int,
    val playlistKey: Int,
    val jingleUrl: Int = 0,
    val streamHqUrl: Int,
    val streamLqUrl: Int
) : Serializable {

    val tag: String = Channel::class.java.simpleName

    /**
     * Starts with a blank artist and track and the channel icon as cover; the private setter
     * leaves updateMetadata as the only way to change it.
     */
    var metadata = TrackMetadata(artist = "", track = "", cover = icon)
        private set

    fun removeBackslashes(string: String?): String? {
        return string?.replace("\\", "")
    }

    /**
     * jingleUrl defaults to 0, meaning no jingle; check this before getJingleUri, which resolves
     * jingleUrl as a string resource.
     */
    fun hasJingle(): Boolean {
        return this.jingleUrl > 0
    }

    /**
     * False when either stream URL, the firebaseKey string or icon is blank, so callers can drop a
     * channel whose resources are left empty.
     */
    fun isAvailable(context: Context): Boolean {
        return !context.getString(this.streamHqUrl).isBlank()
                && !context.getString(this.streamLqUrl).isBlank()
                && !context.getString(this.firebaseKey).isBlank()
                && !TextUtils.isEmpty(icon)
    }

    fun getJingleUri(context: Context): Uri {
        return Uri.parse(context.getString(jingleUrl))
    }

    /**
     * The channel's page on the station's mobile site (the link its share text carries), or null
     * for a channel without share key.
     */
    fun getShareLink(context: Context): String? =
        if (shareKey == 0) null else context.getString(R.string.mobile_site) + "/share/" + context.getString(shareKey)

    fun getRectIconUrl(context: Context): String {
        return UriCreator.fromDrawable(context, this.rectIcon).toString()
    }

    /**
     * Keeps every other field of newMetadata and strips backslashes from the four text fields, so
     * an artist of AC\DC is stored as ACDC; null fields stay null.
     */
    fun updateMetadata(newMetadata: TrackMetadata) {
        metadata = newMetadata.copy(
            artist = removeBackslashes(newMetadata.artist),
            track = removeBackslashes(newMetadata.track),
            genre = removeBackslashes(newMetadata.genre),
            collection = removeBackslashes(newMetadata.collection)
        )
    }

    fun toMediaItem(
        context: Context,
        streamQuality: StreamQuality,
        cachedIcons: HashMap<String, Bitmap>,
        withMetadata: Boolean = false
    ): MediaBrowserCompat.MediaItem {
        // A when expression must cover every StreamQuality value, so a new quality needs a branch
        // here.
        val streamUrl = when (streamQuality) {
            StreamQuality.HIGH -> streamHqUrl
            StreamQuality.LOW -> streamLqUrl
        }
        val subtitle = if (withMetadata) joinNonBlank(metadata.artist, metadata.track) else ""
        // Reuses the bitmap cached under mediaId or else renders rectIcon, then writes it back so
        // later calls for this channel skip the drawing.
        val bitmap = cachedIcons[mediaId] ?: DrawableToBitmap.toBitmap(AppCompatResources.getDrawable(context, rectIcon)!!)
        cachedIcons[mediaId] = bitmap
        val description = MediaDescriptionCompat.Builder()
            .setMediaId(mediaId)
            .setTitle(title)
            .setSubtitle(subtitle)
            .setIconBitmap(bitmap)
            .setMediaUri(Uri.parse(context.getString(streamUrl)))
            .setExtras(Bundle().apply {
                putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 1)
            })
            .build()
        return MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }
}
