/*
 * Shortens a day name to its first two characters, so "Monday" becomes "Mo".
 */
package app.alarm

object DayNameAbbreviator : (String) -> CharSequence {
    override fun invoke(dayName: String): CharSequence {
        return dayName.take(2)
    }
}
