/*
 * Reads the height of the status bar inset from WindowInsets, for content that is drawn edge to
 * edge.
 */
package app.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Height of the system status bar, which the app draws under. */
val statusBarHeight: Dp
    /**
     * Because the getter is composable, it reads the insets again on recomposition. It gives 0 dp
     * while the window reports no status bar inset.
     */
    @Composable get() = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

/** Keeps content clear of the status bar. */
@Composable
fun StatusBarSpacer() {
    Spacer(Modifier.height(statusBarHeight))
}
