/*
 * Turns a deep link path into a station id, or null.
 */
package startup

/** Reads a station id from a deep link's path, such as "/play/<id>" or "/<id>". */
object DeepLinkParser {

    /** The last path segment; null for an empty path and for "/play/livestream". */
    fun stationIdFromPath(path: String): String? {
        // For "/play/42/" the segments are "", "play", "42", "", and the last non-blank one is
        // "42". For "/play" the last segment is "play", which is rejected below.
        val id = path.split('/').lastOrNull { it.isNotBlank() } ?: return null
        return if (id == "play" || id == "livestream") null else id
    }
}
