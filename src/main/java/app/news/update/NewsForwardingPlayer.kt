package app.news.update

import W3.B0_2
import W3.I0_2
import W3.R1_2
import android.util.Log
import app.common.CrashLogger
import c4.s_2
import media.MetadataKeys

class NewsForwardingPlayer(val player: s_2) : B0_2(player) {
    /**
     * Both news ids are routed to z0() here, matching the rule in NewsAwarePlayer.
     */
    override fun e() {
        val mediaId = currentMediaItemId
        Log.d("NewsForwardingPlayer", "pause: mediaId = $mediaId")
        // News items are not paused the regular way; they go through z0() instead.
        if (mediaId == "local_news_id" || mediaId == "world_news_id") {
            super.z0()
        } else {
            super.e()
        }
    }

    override fun j() {
        val mediaId = currentMediaItemId
        Log.d("NewsForwardingPlayer", "play: mediaId = $mediaId")
        super.j()
    }

    val currentMediaItemId: String?
        get() {
            var mediaId: String? = null
            // Any failure while resolving the item is recorded as an IllegalStateException and
            // yields null rather than propagating.
            try {
                val windowIndex = player.Y()
                val timeline = player.w0()
                val period = timeline.k(windowIndex, R1_2.b_2())
                // The period's p field is cast to Int and used as the item index; a failed cast
                // lands in the catch below.
                val periodIndex = period.p as Int
                val mediaItem = player.b1(periodIndex)
                mediaId = mediaItem?.D()?.P()?.F(MetadataKeys.mediaIdKey())
            } catch (e: Exception) {
                CrashLogger.instance.recordException(IllegalStateException(e))
            }
            Log.d("NewsForwardingPlayer", "getCurrentMediaItemId: mediaId = $mediaId")
            return mediaId
        }

    override fun V(): I0_2? {
        // With no resolvable media id there is no item to report, so null is returned.
        val mediaId = currentMediaItemId ?: return null

        // The returned item carries only the media id, built fresh on each call.
        val builder = I0_2.c_2().c(mediaId)

        val mediaItem = builder.a()

        Log.d("NewsForwardingPlayer", "getCurrentMediaItem: $mediaItem")

        return mediaItem
    }

    val isPlayerActive: Boolean
        get() = player.e1()
}
