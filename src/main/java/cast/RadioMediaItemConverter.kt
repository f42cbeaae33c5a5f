/*
 * Converts player media items to Cast queue items and back. The title always comes from the
 * current channel, and the media id travels in a custom metadata key.
 */
package cast

import android.content.Context
import android.net.Uri
import app.radio.media.Channel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.cast.MediaItemConverter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import media.MetadataKeys

/** Turns the player's items into Cast queue items titled with the current channel, and back. */
class RadioMediaItemConverter(private val context: Context, private val currentChannel: () -> Channel) : MediaItemConverter {
    override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem {
        // The channel is read when the item is converted, not taken from the item.
        val channel = currentChannel()
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        metadata.putString(MediaMetadata.KEY_TITLE, channel.title)
        // Stores the media id so toMediaItem can restore it.
        metadata.putString(MetadataKeys.mediaIdKey(), mediaItem.mediaId)
        val uri = mediaItem.localConfiguration?.uri.toString()
        // Marked as a live MPEG audio stream.
        val mediaInfo = MediaInfo.Builder(uri)
            .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
            .setContentType("audio/mpeg")
            .setMetadata(metadata)
            .build()
        return MediaQueueItem.Builder(mediaInfo).build()
    }

    override fun toMediaItem(mediaQueueItem: MediaQueueItem): MediaItem {
        // If the media info or its metadata is missing, the id and the Uri both become empty.
        val mediaInfo = mediaQueueItem.media
        return MediaItem.Builder()
            .setMediaId(mediaInfo?.metadata?.getString(MetadataKeys.mediaIdKey()) ?: "")
            .setUri(Uri.parse(mediaInfo?.contentId ?: ""))
            .build()
    }
}
