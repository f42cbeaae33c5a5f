/*
 * Maps a content URI's reported MIME type to a file extension for five video formats; any other
 * type, or none, falls back to .mp4.
 */
package app.dalnoza

import android.content.Context
import android.net.Uri

class VideoTypeResolver(private val context: Context) {
    private val tag = VideoTypeResolver::class.java.simpleName

    fun getVideoFileTypeExtension(uri: Uri): String {
        return context.contentResolver
            .getType(uri)
            .let {
                // For example, video/quicktime gives .mov, while a null type from getType lands in
                // else.
                when (it) {
                    "video/x-msvideo" -> ".avi"
                    "video/quicktime" -> ".mov"
                    "video/3gpp" -> ".3gp"
                    "video/mp4" -> ".mp4"
                    "video/x-ms-wmv" -> ".wmv"
                    else -> ".mp4"
                }
            }
    }
}
