package metadata

import java.io.Serializable

/**
 * Serializable so it can be passed as a whole. The service fills it from the stream's title and
 * the song search; the player's view model also sets mediaId (the media session's id, a news id
 * during news) and channelName (the channel it plays on).
 */
data class TrackMetadata (
        val mediaId:    String? = null,
        val artist:     String?,
        val track:      String?,
        val cover:      String? = null,
        val coverLarge: String? = null,
        val url:        String? = null,
        val genre:      String? = null,
        val collection: String? = null,
        val channelName: String? = null) : Serializable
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
