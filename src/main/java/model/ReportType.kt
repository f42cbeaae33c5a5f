/*
 * Declaration order fixes each constant's ordinal and the order of values().
 */
package model

/** The kinds of incident a listener can report (the report screen's chips, the form's "Art"). */
enum class ReportType {
    TRAFFIC_JAMS, SPEED_CAMERA, ACCIDENT, TRAFFIC_BLOCK, CONSTRUCTION, ICY_ROAD, DANGER, FOG
}
