package app.traffic2

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * SimpleDateFormat is not thread-safe, so these shared instances should be used from one thread
 * only.
 */
object DateFormats {
    /**
     * Formats used to convert dates to human readable format.
     */
    var dateTimeFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    /**
     * The locale is read once when the object is first loaded.
     */
    var timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    var dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
}
