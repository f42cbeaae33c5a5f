/*
 * Immutable record of one alarm that the view model builds for the list and replaces by copy when
 * toggled.
 */
package app.alarm

import kotlinx.collections.immutable.ImmutableList as b_2

data class AlarmItem(
    val id: Int,
    val hours: Int,
    val minutes: Int,
    val time: String,
    val description: String,
    val daysEnabled: b_2<DayOfWeek>,
    val isEnabled: Boolean,
)
