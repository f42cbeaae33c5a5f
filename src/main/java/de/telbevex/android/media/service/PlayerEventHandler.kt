/*
 * Handles one raw stream-data event. It parses the string into track metadata, stores the result
 * on the current channel and then refreshes the media session's metadata.
 */
package de.telbevex.android.media.service

import android.util.Log
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope as K_2
import kotlinx.coroutines.Dispatchers

class PlayerEventHandler(
    private val streamData: String,
    private val service: RadioPlaybackService
) : suspend (K_2) -> Unit {
    override suspend fun invoke(scope: K_2) {
        // Metadata parsing (and the song search) runs on the IO dispatcher, off the caller's context.
        val metadata = withContext(Dispatchers.IO) {
            MetadataLookup(service, streamData).invoke()
        }

        // When parsing gives null or the raw string is blank, nothing changes and the earlier
        // metadata stays.
        if (metadata == null || streamData.isBlank()) {
            return
        }

        Log.d(service.tag, "PlayerEventListener.onEvents: treatMetadata: $metadata")

        // With neither artist nor track, the default no-song metadata is shown, keeping only the
        // parsed cover.
        if (metadata.artist.isNullOrBlank() && metadata.track.isNullOrBlank()) {
            service.currentChannel.updateMetadata(
                service.defaultNoSongMetadata.copy(cover = metadata.cover)
            )
        } else {
            service.currentChannel.updateMetadata(
                metadata
            )
        }

        // Runs after the channel update, so the session picks up the new metadata.
        service.mediaSessionConnector.invalidateMediaSessionMetadata()
    }
}
