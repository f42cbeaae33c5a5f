package assets

import android.net.Uri

/**
 * Uris of files in the app's assets, in the asset:/// form the players open.
 */
object AssetUris {
    private const val SCHEME = "asset"

    @JvmStatic
    fun toUri(fileName: String): Uri = Uri.parse("$SCHEME:///$fileName")

    /** The asset path of an asset Uri, or null for any other Uri. */
    @JvmStatic
    fun assetPath(uri: Uri): String? =
        if (uri.scheme == SCHEME) uri.path?.removePrefix("/") else null
}
