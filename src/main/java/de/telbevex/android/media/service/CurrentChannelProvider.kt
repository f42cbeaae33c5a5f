package de.telbevex.android.media.service

import app.radio.media.Channel

/**
 * Provides the current channel of the service.
 */
class CurrentChannelProvider(
    private val service: RadioPlaybackService
): () -> Channel {
    /**
     * Read on each call, so callers always see the channel the service holds at that moment.
     */
    override fun invoke(): Channel {
        return service.currentChannel
    }
}
