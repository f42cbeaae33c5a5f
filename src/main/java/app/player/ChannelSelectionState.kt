/*
 * Pairs the selected channel with the current track metadata. empty() gives no channel and
 * TrackMetadata.EMPTY, which is the state before anything is chosen.
 */
package app.player

import app.radio.media.Channel
import metadata.TrackMetadata

/**
 * The selected channel and what it plays now (the metadata of the media session; during news its
 * id is the news id). The player pane and ShareHelper read it.
 */
data class ChannelSelectionState(
    val channel: Channel?,
    val metadata: TrackMetadata
) {
    companion object {
        fun empty() = ChannelSelectionState(null, TrackMetadata.EMPTY)
    }
}
