package app.news.update

import com.google.android.exoplayer2.ForwardingPlayer as B0_2
import com.google.android.exoplayer2.ExoPlayer as C_2

class NewsAwarePlayer(val player: C_2) : B0_2(player) {
    override fun pause() {
        val currentMediaItem = player.currentMediaItem
        // News items are not paused the regular way; they go through stop() instead.
        if (currentMediaItem != null &&
            (currentMediaItem.mediaId == "local_news_id" || currentMediaItem.mediaId == "world_news_id")) {
            super.stop()
        } else {
            super.pause()
        }
    }

    override fun play() {
        val currentMediaItem = player.currentMediaItem
        // News items play directly; anything else is restarted when not already playing.
        if (currentMediaItem != null &&
            (currentMediaItem.mediaId == "local_news_id" || currentMediaItem.mediaId == "world_news_id")) {
            super.play()
        } else {
            // Non-news items, and a null current item, go through the reset path instead of a
            // plain play.
            resetPlayback()
        }
    }

    fun resetPlayback() {
        // Does nothing when isPlaying is true; otherwise stops, calls prepare(), then restarts
        // through super so the overrides are bypassed.
        if (!isPlaying) {
            super.stop()
            super.prepare()
            super.play()
        }
    }
}
