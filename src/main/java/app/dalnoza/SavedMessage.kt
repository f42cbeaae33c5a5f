/*
 * Holds message text, an audio path, media attachments tagged with their MIME type and how they
 * were obtained, and optional sender contact fields.
 */
package app.dalnoza

data class SavedMessage(
    val messageToStudio: String?,
    val audioFile: String?,
    val mediaFiles: ArrayList<MediaFile>,
    val userName: String?,
    val userEmail: String?,
    val userPhone: String?,
    val cityName: String?
) {
    data class MediaFile(val file: String, val mimeType: String, val type: MediaType)

    enum class MediaType {
        RECORDED_VIDEO,
        TAKEN_IMAGE,
        PICKED_VIDEO,
        PICKED_IMAGE
    }
}
