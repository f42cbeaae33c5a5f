/*
 * Finds a MIME type for a URI: content URIs ask the ContentResolver, and all others go by file
 * extension; the result is null when the type is unknown.
 */
package app.common

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

object MimeTypeResolver {

    fun getMimeType(context: Context, uri: Uri): String? {
        return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            context.contentResolver.getType(uri)
        } else {
            // The extension is taken from the URI string and lowercased, e.g. photo.JPG gives jpg
            // and then image/jpeg.
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension.lowercase(Locale.getDefault())
            )
        }
    }

    fun getMimeTypeForFile(context: Context, file: File): String? {
        val uri = Uri.fromFile(file)
        return getMimeType(context, uri)
    }
}
