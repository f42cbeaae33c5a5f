/*
 * Holds one song search hit, with a larger artwork link derived from the medium one.
 */
package metadata

data class TrackSearchResult(
    val name: String?,
    val artist: String?,
    val trackUrl: String?,
    val collection: String?,
    val genre: String?,
    val imageMedium: String?
) {
    /**
     * ".../100x100bb.jpg" becomes ".../600x600bb.jpg". A link without "100x100" is returned
     * unchanged, and null stays null.
     */
    val largeImageUrl: String?
        get() = imageMedium?.replace("100x100", "600x600")
}
