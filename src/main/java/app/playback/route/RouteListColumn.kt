package app.playback.route

import androidx.compose.foundation.lazy.LazyListScope
import connection.RouteConnectionManager

class RouteListColumn(
    private val routes: List<RouteItem>,
    private val connectionState: RouteConnectionManager.ConnectionState,
    private val route: RouteItem?,
    private val enabled: Boolean,
    private val onSelect: (RouteItem) -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        val action = ConnectDeviceItemContent(
            connectionState,
            route,
            enabled
        )
        // The header item is added first, so it sits above all route rows.
        lazyColumn.item { action.invoke(this) }
        val keySelector = ItemKeySelector
        val indexedKeys = IndexedKeyMapper(keySelector, routes)
        val contentTypeFn = NullContentType
        val contentTypes = IndexedKeyMapperAlt(contentTypeFn, routes)
        val itemScope = RouteItemContent(
            routes,
            onSelect
        )
        // One row per route; keys and content types come from the same list, so their indices
        // match the rows.
        lazyColumn.items(
            routes.size,
            indexedKeys,
            contentTypes
        ) { index -> itemScope.invoke(this, index) }
        // The trailing item is added last and follows every route.
        lazyColumn.item { FooterItem() }
    }
}
