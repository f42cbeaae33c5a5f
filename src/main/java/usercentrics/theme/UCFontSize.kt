/*
 * Derives four text sizes from one base size in steps of two; a base of 14 gives 16, 14, 12 and
 * 10.
 */
package usercentrics.theme

internal data class UCFontSize(
    val title: Float,
    val body: Float,
    val small: Float,
    val tiny: Float
) {
    companion object {
        internal fun create(baseSize: Float): UCFontSize {
            return UCFontSize(baseSize + 2, baseSize, baseSize - 2, baseSize - 4)
        }
    }
}
