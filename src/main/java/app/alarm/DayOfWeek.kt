package app.alarm

/**
 * A weekday of an alarm's repeat days, Monday first.
 */
enum class DayOfWeek { MON, TUE, WED, THU, FRI, SAT, SUN }
