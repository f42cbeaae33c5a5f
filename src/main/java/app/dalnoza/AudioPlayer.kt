package app.dalnoza

import W3.C_2
import W3.I0_2
import W3.u1_2
import Y3.e_2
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
   * Needs a thread with a Looper; the non-null assertion throws when built on one without.
   */
  private val handler = Handler(Looper.myLooper()!!)
  private val audioAttributes: e_2 = e_2.e_3()
    .c(2)
    .f(1)
    .a()

  private var progressTimer: Timer? = null
  private val listener: u1_2.d_2 = object : u1_2.d_2 {
    override fun o0(isPlaying: Boolean) {
      onPlaybackEnded?.let { it(isPlaying) }
    }
  }

  private val player =
    C_2.b_2(context)
      .f()
      .apply {
        f(audioAttributes, true)
        d0(listener)
    }

  private class ProgressTick(private val audioPlayer: AudioPlayer) : Runnable {
    override fun run() {
      audioPlayer.onProgress?.let { it(audioPlayer.player.b()) }
    }
  }

  fun pause() {
    player.e()
    // Pause keeps the timer object; startProgressTimer cancels and replaces it.
    progressTimer?.cancel()
  }

  /**
   * Seeks to zero before starting, so each call restarts playback from the beginning.
   */
  fun startProgressTimer() {
    player.D(0)
    player.j()
    progressTimer?.cancel()
    progressTimer = Timer().apply {
      schedule(object : TimerTask() {
        override fun run() {
          // Timer runs on its own thread; posting moves progress callbacks onto the creating
          // thread every 100 ms.
          handler.post(ProgressTick(this@AudioPlayer))
        }
      }, 0, 100)
    }
  }

  fun playUri(uri: Uri, repeat: Boolean) {
    // 1 repeats the item, 0 plays it once.
    player.s(
      if (repeat) 1
      else 0
    )
    // Build the media item
    val mediaItem = I0_2.e(uri)

    // Set the media item to be played
    player.v0(mediaItem)

    // Prepare the player
    player.l()
  }

  fun playFile(audioFile: File) {
    val uri = Uri.fromFile(audioFile)
    playUri(uri, repeat = false)
  }

  /**
   * Removes the listener before freeing the player so no end callback arrives afterwards.
   */
  fun release() {
    player.f0(listener)
    player.a()
    progressTimer?.cancel()
    progressTimer = null
  }

  fun stop() {
    player.stop()
    progressTimer?.cancel()
  }
}
