/*
 * Holds attached media and a cap. Free slots are the cap minus the list size, so EMPTY has 3 slots
 * and canAttachMore is true.
 */
package de.telbevex.android.app2.view.studio_message

data class MediaAttachmentsState(
    val attachedMedia: List<Attachment>,
    val maxAttachmentSize: Int,
) {
    companion object {
        val EMPTY = MediaAttachmentsState(
            attachedMedia = emptyList(),
            maxAttachmentSize = 3
        )
    }

    val remainingSlots: Int
        get() = maxAttachmentSize - attachedMedia.size

    fun canAttachMore() = remainingSlots > 0
}
