package app.playback.route

import N.B_2
import N.C_2
import connection.RouteConnectionManager

class RouteListColumn(
    private val routes: List<RouteItem>,
    private val connectionState: RouteConnectionManager.ConnectionState,
    private val route: RouteItem,
    private val enabled: Boolean,
    private val flags: Int,
    private val onSelect: (RouteItem) -> Unit
) : Function1<C_2, Unit> {
    override fun invoke(lazyColumn: C_2) {
        val action = ConnectDeviceItemContent(
            connectionState,
            route,
            enabled,
            flags
        )
        // The header item is added first, so it sits above all route rows.
        B_2.a(
            lazyColumn,
            null,
            null,
            i0.c_2.c(
                597726460,
                true,
                action
            ),
            3,
            null
        )
        val keySelector = ItemKeySelector
        val indexedKeys = IndexedKeyMapper(keySelector, routes)
        val contentTypeFn = NullContentType
        val contentTypes = IndexedKeyMapperAlt(contentTypeFn, routes)
        val itemScope = RouteItemContent(
            routes,
            onSelect,
            flags
        )
        // One row per route; keys and content types come from the same list, so their indices
        // match the rows.
        lazyColumn.b(
            routes.size,
            indexedKeys,
            contentTypes,
            i0.c_2.c(
                -632812321,
                true,
                itemScope
            )
        )
        // The trailing item is added last and follows every route.
        B_2.a(
            lazyColumn,
            null,
            null,
            RouteListComposables.lastItemContent(),
            3,
            null
        )
    }
}
