/*
 * Converts between the Alarm.DaysOfWeek bit set and a list of DayOfWeek values. Both directions
 * walk Alarm.DaysOfWeek.weekdayOrder, so a position in that order is the bit index given to isSet
 * and set. Each Calendar day constant maps to exactly one DayOfWeek.
 */
package app.alarm.sounds

import app.alarm.DayOfWeek
import de.telbevex.android.app.alarmclock.Alarm
import java.util.Calendar

/**
 * The output follows weekdayOrder, not any caller order. For example, if weekdayOrder starts with
 * Calendar.MONDAY and bit 0 is set, MON comes first. Unknown constants become null and are
 * filtered out.
 */
fun Alarm.DaysOfWeek.toWeekDays(): List<DayOfWeek> =
    Alarm.DaysOfWeek.weekdayOrder
        .toList()
        .mapIndexed { sdayIdx, day ->
            if (isSet(sdayIdx)) {
                when (day) {
                    Calendar.MONDAY -> DayOfWeek.MON
                    Calendar.TUESDAY -> DayOfWeek.TUE
                    Calendar.WEDNESDAY -> DayOfWeek.WED
                    Calendar.THURSDAY -> DayOfWeek.THU
                    Calendar.FRIDAY -> DayOfWeek.FRI
                    Calendar.SATURDAY -> DayOfWeek.SAT
                    Calendar.SUNDAY -> DayOfWeek.SUN

                    else -> null
                }
            } else {
                null
            }
        }
        .filterNotNull()
        .toList()

/**
 * Starts from an empty set and writes every index. Days missing from the list are therefore
 * cleared, and duplicates in the list change nothing.
 */
fun List<DayOfWeek>.fromWeekDays(): Alarm.DaysOfWeek {
    val weekDays = Alarm.DaysOfWeek(0)

    Alarm.DaysOfWeek.weekdayOrder.toList().forEachIndexed { sdayIdx, day ->

        val dow =
            when (day) {
                Calendar.MONDAY -> DayOfWeek.MON
                Calendar.TUESDAY -> DayOfWeek.TUE
                Calendar.WEDNESDAY -> DayOfWeek.WED
                Calendar.THURSDAY -> DayOfWeek.THU
                Calendar.FRIDAY -> DayOfWeek.FRI
                Calendar.SATURDAY -> DayOfWeek.SAT
                Calendar.SUNDAY -> DayOfWeek.SUN

                else -> null
            }

        // For a constant outside the when, dow is null and the list holds no nulls, so that bit is
        // cleared.
        weekDays.set(sdayIdx, contains(dow))
    }

    return weekDays
}
