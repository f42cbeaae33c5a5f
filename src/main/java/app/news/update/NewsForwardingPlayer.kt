package app.news.update

import com.google.android.exoplayer2.ForwardingPlayer as B0_2
import com.google.android.exoplayer2.MediaItem as I0_2
import com.google.android.exoplayer2.Timeline
import android.util.Log
import app.common.CrashLogger
import com.google.android.exoplayer2.ext.cast.CastPlayer as s_2
import media.MetadataKeys

class NewsForwardingPlayer(val player: s_2) : B0_2(player) {
    /**
     * Both news ids are routed to stop() here, matching the rule in NewsAwarePlayer.
     */
    override fun pause() {
        val mediaId = currentMediaItemId
        Log.d("NewsForwardingPlayer", "pause: mediaId = $mediaId")
        // News items are not paused the regular way; they go through stop() instead.
        if (mediaId == "local_news_id" || mediaId == "world_news_id") {
            super.stop()
        } else {
            super.pause()
        }
    }

    override fun play() {
        val mediaId = currentMediaItemId
        Log.d("NewsForwardingPlayer", "play: mediaId = $mediaId")
        super.play()
    }

    val currentMediaItemId: String?
        get() {
            var mediaId: String? = null
            // Any failure while resolving the item is recorded as an IllegalStateException and
            // yields null rather than propagating.
            try {
                val windowIndex = player.currentMediaItemIndex
                val timeline = player.currentTimeline
                val period = timeline.getPeriod(windowIndex, Timeline.Period(), true)
                // The period's uid is cast to Int and used as the item index; a failed cast
                // lands in the catch below.
                val periodIndex = period.uid as Int
                val mediaItem = player.getItem(periodIndex)
                mediaId = mediaItem?.media?.metadata?.getString(MetadataKeys.mediaIdKey())
            } catch (e: Exception) {
                CrashLogger.recordException(IllegalStateException(e))
            }
            Log.d("NewsForwardingPlayer", "getCurrentMediaItemId: mediaId = $mediaId")
            return mediaId
        }

    override fun getCurrentMediaItem(): I0_2? {
        // With no resolvable media id there is no item to report, so null is returned.
        val mediaId = currentMediaItemId ?: return null

        // The returned item carries only the media id, built fresh on each call.
        val mediaItem = I0_2.Builder().setMediaId(mediaId).build()

        Log.d("NewsForwardingPlayer", "getCurrentMediaItem: $mediaItem")

        return mediaItem
    }

    val isPlayerActive: Boolean
        get() = player.isCastSessionAvailable
}
