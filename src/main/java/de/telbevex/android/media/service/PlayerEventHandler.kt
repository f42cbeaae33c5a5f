package de.telbevex.android.media.service

import android.util.Log
import kotlinx.coroutines.withContext
import md.K_2
import md.a0_2

class PlayerEventHandler(
    private val streamData: String,
    private val service: RadioPlaybackService
) : suspend (K_2) -> Unit {
    override suspend fun invoke(scope: K_2) {
        // Metadata parsing runs on the dispatcher from a0_2.b(), off the caller's context.
        val metadata = withContext(a0_2.b()) {
            MetadataLookup(service, streamData).invoke()
        }

        // Null metadata or blank stream data leaves the current channel untouched.
        if (metadata == null || streamData.isBlank()) {
            return
        }

        Log.d(service.logTag, "PlayerEventListener.onEvents: treatMetadata: $metadata")

        // With neither artist nor track, the default no-song metadata is shown, but the parsed
        // cover is kept.
        if (metadata.artist.isNullOrBlank() && metadata.track.isNullOrBlank()) {
            service.currentChannel.updateMetadata(
                service.defaultNoSongMetadata.copy(cover = metadata.cover)
            )
        } else {
            service.currentChannel.updateMetadata(
                metadata
            )
        }

        // Runs after every metadata update that passes the checks above.
        service.mediaSessionConnector.E()
    }
}
