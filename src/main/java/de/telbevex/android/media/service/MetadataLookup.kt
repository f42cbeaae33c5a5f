/*
 * Defers parsing one raw stream-data string through the service's metadata processor until
 * invoked.
 */
package de.telbevex.android.media.service

import metadata.TrackMetadata

class MetadataLookup(
    private val service: RadioPlaybackService,
    private val streamData: String) {
    operator fun invoke(): TrackMetadata? {
        return service.metadataProcessor.treatRawStreamData(streamData)
    }
}
