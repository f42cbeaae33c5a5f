/*
 * Models an interval as either a count of seconds or no interval.
 */
package app.alarm

sealed interface Interval {
    data class Seconds(val seconds: Int) : Interval
    object NoInterval : Interval
}
