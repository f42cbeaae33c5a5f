/*
 * Forwards to UriCreator.fromDrawable, which builds the android.resource URI.
 */
package util

import android.content.Context
import android.net.Uri

object ResourceUriHelper {
    fun getDrawableUri(context: Context, resId: Int): Uri = UriCreator.fromDrawable(context, resId)
}
