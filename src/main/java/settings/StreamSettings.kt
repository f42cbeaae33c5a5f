/*
 * Reads one flag from the default shared preferences. When KEY_HIGH_QUALITY was never stored the
 * result is true, so high quality is the starting choice.
 */
package settings

import android.content.Context
import android.preference.PreferenceManager

/**
 * The stream quality chosen for the radio (high unless set to low).
 */
class StreamSettings(private val context: Context) {
    fun isHighQuality(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HIGH_QUALITY, true)

    companion object {
        const val KEY_HIGH_QUALITY = "stream_quality_high"
    }
}
