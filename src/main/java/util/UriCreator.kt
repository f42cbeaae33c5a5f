/*
 * Turns a resource id into an android.resource URI.
 */
package util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

/** android.resource:// URIs of the app's drawables. */
object UriCreator {
    fun fromDrawable(context: Context, resId: Int): Uri =
        Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.resources.getResourcePackageName(resId))
            .appendPath(context.resources.getResourceTypeName(resId))
            .appendPath(context.resources.getResourceEntryName(resId))
            .build()
}
