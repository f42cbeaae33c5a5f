package app.playback.route

import b2.K_2
import connection.RouteConnectionManager

/**
 * An available media route.
 */
data class RouteItem(
    val id: String,
    val name: String,
    val isEnabled: Boolean,
    val connectionState: RouteConnectionManager.ConnectionState,
    val routeInfo: K_2.h_2?
) {
    override fun toString(): String {
        // routeInfo is printed through its own toString, so this output depends on that class.
        return "Route(id=$id, name=$name, isEnabled=$isEnabled, connectionState=$connectionState, routeInfo=$routeInfo)"
    }
}
