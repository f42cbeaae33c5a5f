/*
 * Produces a micro-size thumbnail bitmap from a local video file's path off the main thread,
 * returning null when Android cannot extract a frame.
 */
package app.dalnoza

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoPreviewRepo(private val context: Context) {
    suspend fun getVideoFilePreview(
        file: File
    ): Bitmap? = withContext(Dispatchers.IO) {
        ThumbnailUtils.createVideoThumbnail(
            file.absolutePath,
            MediaStore.Images.Thumbnails.MICRO_KIND
        )
    }
}
