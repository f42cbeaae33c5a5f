/*
 * Records microphone audio into one AAC file created at construction, so every recording from an
 * instance targets that file. startRecording plays a start sound, takes transient exclusive focus,
 * and starts a MediaRecorder and a one-second timer that reports elapsed milliseconds through
 * refreshRecordingTime. stopRecording undoes these steps and returns the file. If stopping fails,
 * it deletes the file and throws RecordingStopException instead.
 */
package app.dalnoza

import android.content.Context
import android.media.AudioManager
import android.media.MediaActionSound
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioRecordingRepo(
  val context: Context,
  val refreshRecordingTime: (Long) -> Unit
) {
  private val tag = AudioRecordingRepo::class.java.simpleName

  private val audioManager: AudioManager? =
    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

  private val outputFile: File = DalnoZaFiles.createAudioFile(context)

  private var recorder: MediaRecorder? = null

  private var timer: Timer? = null


  // Focus changes are ignored.
  private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { }

  private fun createRecorder(): MediaRecorder {
    // The Context constructor is only available from Android S.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
      MediaRecorder(context)
    else
      MediaRecorder()
  }

  fun stopRecording(): File {
    timer?.cancel()
    timer = null

    // stop() throws RuntimeException when it fails, for example after too short a recording, so
    // the unusable file is deleted before rethrowing.
    try {
      recorder?.stop()
    } catch (e: RuntimeException) {
      deleteOutputFile()
      throw RecordingStopException()
    } finally {
      recorder?.release()
      recorder = null
      audioManager?.abandonAudioFocus(focusChangeListener)
      MediaActionSound().play(MediaActionSound.STOP_VIDEO_RECORDING)
    }

    return outputFile
  }

  class RecordingStopException : IllegalStateException()

  companion object {

    /**
     * Returns milliseconds as stored in the file's metadata, or 0 when that key is absent.
     */
    suspend fun getAudioFileDuration(context: Context, file: File): Int {
      return withContext(Dispatchers.IO) {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(context, Uri.fromFile(file))
        (mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
          ?.toInt())
          ?: 0
      }
    }
  }

  /**
   * Runs on the Timer thread, not the main thread; started at 10000 and ticking at 12500, it
   * reports 2500.
   */
  private class RecordingTimerTask(
    private val startedAt: Long,
    private val repo: AudioRecordingRepo
  ) : TimerTask() {
    override fun run() {
      val currentTime = System.currentTimeMillis()
      val duration = currentTime - startedAt
      repo.refreshRecordingTime(duration)
    }
  }

  suspend fun getAudioFileDuration(): Int {
    return withContext(Dispatchers.IO) {
      getAudioFileDuration(context, outputFile)
    }
  }

  /**
   * Unlike stopRecording, frees the recorder without stopping it, abandoning focus or playing a
   * sound.
   */
  fun releaseRecorder() {
    recorder?.release()
    recorder = null
    timer?.cancel()
    timer = null
  }

  fun deleteOutputFile(): Boolean {
    return this.outputFile.delete()
  }

  fun startRecording() {

    MediaActionSound().play(MediaActionSound.START_VIDEO_RECORDING)
    val recordStartTime = System.currentTimeMillis()

    audioManager?.requestAudioFocus(
      focusChangeListener,
      AudioManager.STREAM_VOICE_CALL,
      AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
    )

    recorder = createRecorder().apply {
      setAudioSource(MediaRecorder.AudioSource.MIC)
      setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
      setOutputFile(outputFile.toString())
      setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

      // A failed prepare is only logged, and start() still runs after it.
      try {
        prepare()
      } catch (e: IOException) {
        Log.e(tag, "prepare() failed")
      }

      start()
    }

    timer?.cancel()
    timer = Timer().apply {
      schedule(
        RecordingTimerTask(
          recordStartTime,
          this@AudioRecordingRepo
        ), 0, 1000
      )
    }

  }
}
