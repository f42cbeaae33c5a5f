package de.telbevex.android.media.service

import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import pd.f_2
import quality.StreamQuality

/**
 * StreamQualityCollector collects changes of stream quality.
 */
class StreamQualityCollector(
    private val service: RadioPlaybackService
): f_2<StreamQuality> {
    override suspend fun a(isHigh: StreamQuality) {
        Log.d(service.logTag, "we should change stream quality: isHigh = $isHigh")

        val state = service.mediaController.playbackState

        // Only buffering or playing streams are touched; a paused or stopped stream keeps its
        // state.
        if (state.A() == PlaybackStateCompat.STATE_BUFFERING || state.A() == PlaybackStateCompat.STATE_PLAYING) {
            // The stream is stopped and then started again, so playback resumes at the new
            // quality.
            service.mediaController.f().e()
            service.mediaController.f().b()
        }
    }
}
