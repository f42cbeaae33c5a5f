package app.news.update

import W3.B0_2
import W3.C_2

class NewsAwarePlayer(val player: C_2) : B0_2(player) {
    override fun e() {
        val currentMediaItem = player.V()
        // News items are not paused the regular way; they go through z0() instead.
        if (currentMediaItem != null &&
            (currentMediaItem.p == "local_news_id" || currentMediaItem.p == "world_news_id")) {
            super.z0()
        } else {
            super.e()
        }
    }

    override fun j() {
        val currentMediaItem = player.V()
        // News items play directly; anything else is restarted when not already playing.
        if (currentMediaItem != null &&
            (currentMediaItem.p == "local_news_id" || currentMediaItem.p == "world_news_id")) {
            super.j()
        } else {
            // Non-news items, and a null current item, go through the reset path instead of a
            // plain play.
            resetPlayback()
        }
    }

    fun resetPlayback() {
        // Does nothing when p0() is true; otherwise stops, calls l(), then restarts through super
        // so the overrides are bypassed.
        if (!p0()) {
            super.stop()
            super.l()
            super.j()
        }
    }
}
