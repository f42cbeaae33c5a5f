/*
 * Holds one breaking-news item. The share link is private and can be read only through
 * getShareLink.
 */
package app.main

/**
 * A breaking-news message shown in place of the cover in the expanded player: title, text, an
 * optional image and the link it opens.
 */
data class DalnoZa(
    val title: String?,
    val text: String?,
    val imageUrl: String?,
    private val shareLink: String?,
) {
    fun getShareLink(): String? = shareLink
}
