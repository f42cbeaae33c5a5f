/*
 * Immutable snapshot of one media route for display and selection: its id, name, enabled flag,
 * derived connection state and the router's route object.
 */
package app.playback.route

import androidx.mediarouter.media.MediaRouter as K_2
import connection.RouteConnectionManager

/**
 * An available media route.
 */
data class RouteItem(
    val id: String,
    val name: String,
    val isEnabled: Boolean,
    val connectionState: RouteConnectionManager.ConnectionState,
    val routeInfo: K_2.RouteInfo?
) {
    /**
     * Prints every field, including the nested router route object.
     */
    override fun toString(): String {
        return "Route(id=$id, name=$name, isEnabled=$isEnabled, connectionState=$connectionState, routeInfo=$routeInfo)"
    }
}
