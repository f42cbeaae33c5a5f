/*
 * Renders one row of the route list inside a lazy column. It takes the route at the given index
 * and draws its device row with a divider below, wired to the select callback. Change bits for the
 * scope and index let the composer skip the row, and the work is wrapped in a trace section while
 * tracing is active.
 */
package app.playback.route

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope as h_2
import androidx.compose.material.Divider
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.ui.runBody

class RouteItemContent(
    private val routes: List<RouteItem>,
    private val onSelect: (RouteItem) -> Unit,
    private val flags: Int
) : Function4<h_2, Int, l_2, Int, Unit> {
    override fun invoke(
        scope: h_2,
        index: Int,
        composer: l_2,
        changed: Int
    ) {
        var c = changed
        // When the caller passed no change bits for the scope, ask the composer and record 4 if it
        // changed or 2 if not. The index slot uses 32 or 16 the same way.
        if (c and 0xE == 0) {
            c = c or if (composer.changed(scope)) 4 else 2
        }
        if (c and 0x70 == 0) {
            c = c or if (composer.changed(index)) 32 else 16
        }
        if (c and 0x2DB == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    c,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
                )
            }
            // The index must lie in 0 until routes.size, which holds because the list column
            // passes routes.size as the item count.
            val route = routes[index]
            // animateItemPlacement is only reachable on the lazy item scope, hence the with block.
            // It needs the experimental opt-in.
            @OptIn(ExperimentalFoundationApi::class)
            val modifier = with(scope) { Modifier.animateItemPlacement() }
            // The route's row and a divider below it, in a column
            composer.runBody {
                Column(modifier) {
                    ChromecastDeviceItem(
                        device = route,
                        onClick = onSelect
                    )
                    Divider()
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
