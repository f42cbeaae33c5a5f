/*
 * Polls each channel's playlist through PlaylistRepository and turns its first entry into
 * TrackMetadata, keyed by media id. The flow is cold, so each collector runs its own endless loop.
 * The loop loads the channels one after another, emits the whole map, then waits a minute.
 * Cancelling the collector ends the loop, at the latest during that wait.
 */
package app.player.cast

import android.content.Context
import app.radio.media.Channel
import data.PlaylistRepository
import data.PlaylistResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import metadata.TrackMetadata

/** What each channel plays now, by media id. */
data class ChannelMetadataUpdate(val metadata: Map<String, TrackMetadata>)

/**
 * What every channel plays now, for the channel list: the newest song of each channel's playlist
 * feed, read again every minute while collected. A channel whose feed can't be read is left out.
 */
class CastDeviceSource(private val context: Context) {
    private val playlists = PlaylistRepository(context)

    fun observeMetadata(channels: List<Channel>): Flow<ChannelMetadataUpdate> = flow {
        while (true) {
            val metadata = HashMap<String, TrackMetadata>()
            for (channel in channels) {
                val result = playlists.loadPlaylist(context.getString(channel.playlistKey))
                // Any result other than Success, or an empty playlist, skips the channel. A
                // failing feed therefore drops out of that round's map rather than keeping its old
                // song.
                val song = (result as? PlaylistResult.Success)?.items?.firstOrNull() ?: continue
                metadata[channel.mediaId] = TrackMetadata(
                    mediaId = channel.mediaId,
                    artist = song.subtitle(),
                    track = song.title(),
                    channelName = channel.title
                )
            }
            emit(ChannelMetadataUpdate(metadata))
            delay(REFRESH_MILLIS)
        }
    }

    private companion object {
        const val REFRESH_MILLIS = 60_000L
    }
}
