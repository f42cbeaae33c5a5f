/*
 * Expects the order start, stop, release. Each start creates a fresh MediaPlayer and reads the
 * quality setting again, so a changed setting applies to the next alarm.
 */
package playback

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import de.telbevex.android.app2.R
import settings.StreamSettings

/**
 * The radio as alarm: plays the station's live stream (high or mobile quality as set) on the
 * alarm stream. Preparing runs asynchronously; playback starts when the stream is ready.
 */
class RadioPlayer(private val context: Context) : AlarmPlayer {

    private var mediaPlayer: MediaPlayer? = null

    private fun streamUri(): Uri {
        // Read on every start, not cached.
        val streamRes = if (StreamSettings(context).isHighQuality()) R.string.s2_stream else R.string.s2_mobile_stream
        return Uri.parse(context.getString(streamRes))
    }

    override fun start() {
        val player = MediaPlayer()
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        player.setDataSource(context, streamUri())
        // prepareAsync returns at once, so playback begins from the prepared callback.
        player.setOnPreparedListener { it.start() }
        player.prepareAsync()
        mediaPlayer = player
    }

    override fun stop() {
        // Guarded by isPlaying, so a player that is not playing is left untouched.
        mediaPlayer?.let { if (it.isPlaying) it.stop() }
    }

    override fun release() {
        // Clearing the field makes a second release a no-op.
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
