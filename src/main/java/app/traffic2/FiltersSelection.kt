/*
 * Holds four filter flags; isAllActive is true only when all four are true.
 */
package app.traffic2

data class FiltersSelection(
    val reportActive: Boolean,
    val cameraActive: Boolean,
    val parkingAvailable: Boolean,
    val parkingActive: Boolean
) {
    val isAllActive
        get() = reportActive && cameraActive && parkingAvailable && parkingActive
}
