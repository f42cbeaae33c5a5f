package app.playback.route

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class RouteItemContent(
    private val routes: List<RouteItem>,
    private val onSelect: (RouteItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index comes from the lazy list and is below routes.size, so it stays in bounds
        // while the list passed in is unchanged.
        val route = routes[index]
        val modifier = with(scope) { Modifier.animateItemPlacement() }
        Column(modifier) {
            ChromecastDeviceItem(
                device = route,
                onClick = onSelect
            )
            Divider()
        }
    }
}
