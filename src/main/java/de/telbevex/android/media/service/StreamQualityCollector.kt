/*
 * Reacts to each stream-quality change by restarting playback through the service's media
 * controller, but only while it is buffering or playing.
 */
package de.telbevex.android.media.service

import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import kotlinx.coroutines.flow.FlowCollector as f_2
import quality.StreamQuality

/**
 * StreamQualityCollector collects changes of stream quality.
 */
class StreamQualityCollector(
    private val service: RadioPlaybackService
): f_2<StreamQuality> {
    override suspend fun emit(isHigh: StreamQuality) {
        Log.d(service.tag, "we should change stream quality: isHigh = $isHigh")

        val state = service.mediaController.playbackState

        // In any other state, such as paused or stopped, the change is only logged.
        if (state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING) {
            // Stop comes before play, so the stream restarts instead of continuing.
            service.mediaController.transportControls.stop()
            service.mediaController.transportControls.play()
        }
    }
}
