/*
 * Data holders that the channel list is drawn from. PlayState marks each entry, NewsState wraps it
 * for the two news entries, and ChannelState pairs it with a channel.
 */
package app.player

import app.radio.media.Channel

/** Whether an entry of the channel list is idle, selected (paused) or playing. */
enum class PlayState {
    IDLE,
    /**
     * SELECTED marks the chosen entry while it is paused, as distinct from PLAYING.
     */
    SELECTED,
    PLAYING
}

/** State of a news entry (local or world news) of the channel list. */
data class NewsState(val state: PlayState)

/** A channel of the list with its play state. */
data class ChannelState(val channel: Channel, val state: PlayState)

/**
 * What the channel list shows: the news entries (world news only where showWorldNews), the
 * recently played channels, newest first, and every channel with its play state.
 */
data class ChannelsData(
    val localNewsState: NewsState,
    val worldNewsState: NewsState,
    val showWorldNews: Boolean,
    val recentChannels: List<Channel>,
    val channels: List<ChannelState>
)
