/*
 * Wraps an ExoPlayer for audio playback and reports its position while it plays. playUri or
 * playFile only loads and prepares a source. startProgressTimer then rewinds to 0, starts playback
 * and runs a timer every 100 ms whose ticks are posted to the handler, so onProgress runs on the
 * thread that built the player. pause, stop and release each cancel that timer, and release also
 * detaches the listener and frees the player.
 */
package app.dalnoza

import com.google.android.exoplayer2.ExoPlayer as C_2
import com.google.android.exoplayer2.MediaItem as I0_2
import com.google.android.exoplayer2.Player as u1_2
import com.google.android.exoplayer2.audio.AudioAttributes as e_2
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.Timer
import java.util.TimerTask

class AudioPlayer(private val context: Context,
                  val onProgress:         ((Long) -> Unit)? = null,
                  val onPlaybackEnded:    ((Boolean) -> Unit)? = null)
{
  /**
   * Binds to the constructing thread's Looper, so constructing this on a thread without one
   * throws.
   */
  private val handler = Handler(Looper.myLooper()!!)
  private val audioAttributes: e_2 = e_2.Builder()
    .setContentType(2)
    .setUsage(1)
    .build()

  private var progressTimer: Timer? = null
  private val listener: u1_2.Listener = object : u1_2.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
      // Called on every change of the playing state, with true as well as false.
      onPlaybackEnded?.let { it(isPlaying) }
    }
  }

  private val player =
    C_2.Builder(context)
      .build()
      .apply {
        setAudioAttributes(audioAttributes, true)
        addListener(listener)
    }

  private class ProgressTick(private val audioPlayer: AudioPlayer) : Runnable {
    override fun run() {
      audioPlayer.onProgress?.let { it(audioPlayer.player.currentPosition) }
    }
  }

  fun pause() {
    player.pause()
    progressTimer?.cancel()
  }

  fun startProgressTimer() {
    player.seekTo(0)
    player.play()
    // Cancelling first keeps a single timer ticking even when this is called repeatedly.
    progressTimer?.cancel()
    progressTimer = Timer().apply {
      schedule(object : TimerTask() {
        override fun run() {
          handler.post(ProgressTick(this@AudioPlayer))
        }
      }, 0, 100)
    }
  }

  fun playUri(uri: Uri, repeat: Boolean) {
    player.setRepeatMode(
      if (repeat) 1
      else 0
    )
    // Build the media item
    val mediaItem = I0_2.fromUri(uri)

    // Set the media item to be played
    player.setMediaItem(mediaItem)

    // Prepare the player
    player.prepare()
  }

  fun playFile(audioFile: File) {
    val uri = Uri.fromFile(audioFile)
    playUri(uri, repeat = false)
  }

  fun release() {
    player.removeListener(listener)
    player.release()
    progressTimer?.cancel()
    progressTimer = null
  }

  fun stop() {
    player.stop()
    progressTimer?.cancel()
  }
}
