package metadata

import java.io.Serializable

/**
 * Serializable so it can be passed as a whole; mediaId is never set in the code shown.
 */
data class TrackMetadata (
        val mediaId:    String? = null,
        val artist:     String?,
        val track:      String?,
        val cover:      String? = null,
        val coverLarge: String? = null,
        val url:        String? = null,
        val genre:      String? = null,
        val collection: String? = null) : Serializable
{
    companion object
    {
        // Artist and track are empty strings here, not null.
        @JvmField val EMPTY     = TrackMetadata(
                artist      = "",
                track       = "",
                cover       = null,
                coverLarge  = null,
                url         = null,
                genre       = null,
                collection  = null)
    }
}
