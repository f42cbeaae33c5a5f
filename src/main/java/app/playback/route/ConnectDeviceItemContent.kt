/*
 * Wraps HeaderItem as a composable lambda over LazyItemScope, holding the state, device and button
 * flag so that it can serve as a lazy-list item's content; the item scope is not used.
 */
package app.playback.route

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import connection.RouteConnectionManager.ConnectionState

internal class ConnectDeviceItemContent(
    private val connectionState: ConnectionState,
    private val device: RouteItem?,
    private val mediaRouteButtonEnabled: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope) {
        HeaderItem(
            connectionState = connectionState,
            device = device,
            mediaRouteButtonEnabled = mediaRouteButtonEnabled
        )
    }
}
