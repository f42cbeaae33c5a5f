/*
 * Declares three origin constants, CURRENT, OTHER and UNKNOWN, with no extra data.
 */
package app.traffic2

enum class TrafficOrigin {
    CURRENT,
    OTHER,
    UNKNOWN
}
