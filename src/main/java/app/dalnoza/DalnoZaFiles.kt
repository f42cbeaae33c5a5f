/*
 * Lays out app-specific external storage as a studio_message directory with audio, video and
 * picture subdirectories, and creates uniquely named media files in them. Every directory getter
 * recreates missing directories, so after clearCache deletes the whole tree, the next call builds
 * it again.
 */
package app.dalnoza

import android.content.Context
import java.io.File

object DalnoZaFiles {
  fun getBaseDir(context: Context): File {
    val baseDir = File(context.getExternalFilesDir(null), "studio_message")
    if (!baseDir.exists()) {
      baseDir.mkdirs()
    }
    return baseDir
  }

  fun getAudioDir(context: Context): File {
    val audioDir = File(getBaseDir(context), "audio")
    if (!audioDir.exists()) {
      audioDir.mkdirs()
    }
    return audioDir
  }

  fun getVideoDir(context: Context): File {
    val videoDir = File(getBaseDir(context), "video")
    if (!videoDir.exists()) {
      videoDir.mkdirs()
    }
    return videoDir
  }

  fun getPictureDir(context: Context): File {
    val videoDir = File(getBaseDir(context), "picture")
    if (!videoDir.exists()) {
      videoDir.mkdirs()
    }
    return videoDir
  }

  /**
   * createTempFile inserts a generated part between prefix and suffix and creates the empty file
   * at once, so the name is not reused.
   */
  fun createAudioFile(context: Context): File {
    return File.createTempFile(
      "studio_msg_audio", ".aac", getAudioDir(context)
    )
  }

  fun clearCache(context: Context) {
    // Removes the base directory together with all files and subdirectories under it.
    getBaseDir(context).deleteRecursively()
  }

  fun createVideoFile(context: Context): File {
    return File.createTempFile(
      "studio_msg_video_${System.currentTimeMillis()}_", ".mp4", getVideoDir(context)
    )
  }

  fun createImageFile(context: Context): File {
    return File.createTempFile(
      "studio_msg_image_${System.currentTimeMillis()}_", ".jpg", getPictureDir(context)
    )
  }
}
