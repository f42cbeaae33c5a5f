/*
 * Builds the route list's lazy column in a fixed order: a connect header from the current
 * connection state, selected route and enabled flag, then one row per route, then a footer.
 */
package app.playback.route

import androidx.compose.foundation.lazy.LazyListScope as C_2
import androidx.compose.runtime.currentComposer
import connection.RouteConnectionManager

class RouteListColumn(
    private val routes: List<RouteItem>,
    private val connectionState: RouteConnectionManager.ConnectionState,
    private val route: RouteItem?,
    private val enabled: Boolean,
    private val flags: Int,
    private val onSelect: (RouteItem) -> Unit
) : Function1<C_2, Unit> {
    override fun invoke(lazyColumn: C_2) {
        val action = ConnectDeviceItemContent(
            connectionState,
            route,
            enabled
        )
        lazyColumn.item(null, null) { action(this) }
        val indexedKeys = IndexedKeyMapper(ItemKeySelector, routes)
        val contentTypes = IndexedKeyMapperAlt(NullContentType, routes)
        val itemScope = RouteItemContent(
            routes,
            onSelect,
            flags
        )
        // Rows get a key and content type per index from the routes list. The shared row renderer
        // is called with change bits 0, so it asks the composer about both the scope and the index
        // itself.
        lazyColumn.items(
            routes.size,
            indexedKeys,
            contentTypes
        ) { itemScope(this, it, currentComposer, 0) }
        lazyColumn.item(null, null) { FooterItem() }
    }
}
