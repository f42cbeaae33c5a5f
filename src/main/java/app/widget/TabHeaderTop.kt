/*
 * Reserves the height of the status bar at the top of a tab header, so the content below it is not
 * covered.
 */
package app.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * The height is read from the status bar insets, so it is 0 when there are none.
 */
object TabHeaderDefaults {
    /** Height of the header's top part: the space under the status bar. */
    @Composable
    fun height(): Dp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
}

/** Keeps the header's content below the status bar. */
@Composable
fun TabHeaderTop() {
    // An empty spacer of that height.
    Spacer(Modifier.height(TabHeaderDefaults.height()))
}
