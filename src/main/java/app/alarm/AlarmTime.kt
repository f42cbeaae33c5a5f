/*
 * Pairs an hour and a minute value; the constructor accepts any Int.
 */
package app.alarm

data class AlarmTime(val hours: Int, val minutes: Int)
