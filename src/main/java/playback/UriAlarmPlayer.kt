/*
 * start prepares synchronously, so it blocks until the sound is ready. On failure it frees the
 * player and rethrows. Only a player that actually started is kept in mediaPlayer, which stop and
 * release then act on.
 */
package playback

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import assets.AssetUris

/**
 * Plays a sound Uri (a ringtone, a raw resource or an asset) on the alarm stream, looping.
 * start throws when the sound can't be played.
 */
class UriAlarmPlayer(private val context: Context, private val uri: Uri) : AlarmPlayer {

    private var mediaPlayer: MediaPlayer? = null

    override fun start() {
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            // An asset Uri resolves to a path inside the app's assets and is opened through a file
            // descriptor; any other Uri goes to MediaPlayer directly.
            val assetPath = AssetUris.assetPath(uri)
            if (assetPath != null) {
                // The descriptor is closed as soon as setDataSource returns.
                context.assets.openFd(assetPath).use {
                    player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                player.setDataSource(context, uri)
            }
            // The sound repeats until stop or release.
            player.isLooping = true
            player.prepare()
            player.start()
        } catch (e: Exception) {
            // Released before rethrowing, so a failed start leaves no player behind and
            // mediaPlayer unchanged.
            player.release()
            throw e
        }
        // Assigned only after a successful start.
        mediaPlayer = player
    }

    override fun stop() {
        mediaPlayer?.let { if (it.isPlaying) it.stop() }
    }

    /** May be called more than once. */
    override fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
