/*
 * Logs view events to whichever Measurement is current. Compose code logs through TrackScreen and
 * TraceComposition, and plain code through logScreen.
 */
package tracking

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.telbevex.android.core.Measurement

/**
 * Audience measurement of the screens: a screen counts one view each time it enters the
 * composition (not on every recomposition). The measurement itself checks the tracking setting.
 */
object ScreenTracker {

    @Composable
    fun TrackScreen(name: String) {
        // Keyed on name: recomposing with the same name does not log again. A new name, or a fresh
        // entry into the composition, logs once more.
        LaunchedEffect(name) {
            // With no current Measurement, nothing is logged.
            Measurement.current?.logIVWEvent(name)
        }
    }

    /** Counts one view of a screen that is not composed (an activity's onCreate). */
    @JvmStatic
    fun logScreen(name: String) {
        Measurement.current?.logIVWEvent(name)
    }

    /** Used by panels that are part of another screen; counted like a screen of their own. */
    @Composable
    fun TraceComposition(name: String) {
        TrackScreen(name)
    }
}
