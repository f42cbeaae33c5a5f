/*
 * Joins two optional texts into one line. The result is both texts, either one alone, or the empty
 * string.
 */
package app.player

/**
 * Joins both texts with " - ", leaving out blank ones.
 */
fun joinNonBlank(first: String?, second: String?): String {
    // Examples: ("A", "B") gives "A - B", ("A", " ") gives "A", (null, "B") gives "B", and (null,
    // "") gives the empty string.
    return if (!first.isNullOrBlank() || !second.isNullOrBlank()) {
        // Non-blank texts are inserted exactly as given, so their surrounding spaces stay: (" A",
        // "B") gives " A - B".
        if (!first.isNullOrBlank()) {
            if (!second.isNullOrBlank()) "$first - $second" else first
        } else {
            // Reached only when first is blank, and the outer check then guarantees second is not
            // blank, so the non-null assertion cannot throw here.
            second!!
        }
    } else {
        ""
    }
}
