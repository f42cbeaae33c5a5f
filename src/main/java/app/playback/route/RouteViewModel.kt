/*
 * Keeps Compose state for the remote-playback routes known to the media router. refreshRouteList
 * rebuilds the whole list on each router callback and each connection-manager state change.
 * startDiscovery registers the connection listener and router callback, then refreshes once.
 * stopDiscovery and onCleared remove both again. connectedRouteState is derived from the list, and
 * connectionState mirrors the manager's last reported state.
 */
package app.playback.route

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel as W_2
import androidx.compose.runtime.State as K0_2
import androidx.compose.runtime.MutableState as X_2
import androidx.mediarouter.media.MediaRouteSelector as J_2
import androidx.mediarouter.media.MediaRouter as K_2
import connection.RouteConnectionManager
import connection.RouteConnectionManager.ConnectionState
import de.telbevex.android.app2.view.AMSApp

class RouteViewModel : W_2() {

    internal val tag: String = RouteViewModel::class.java.simpleName

    private val app: AMSApp = AMSApp.getOrCreateInstance()

    /**
     * The same selector limits the discovery callback and filters routes during refresh, so only
     * routes offering the remote-playback category are listed.
     */
    private val selector: J_2 = J_2.Builder().addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build()

    private val mediaRouter: K_2 = K_2.getInstance(app)
    private val connectionManager = RouteConnectionManager(app)

    private val routesState: X_2<List<RouteItem>> = mutableStateOf(emptyList())

    /**
     * Recomputes whenever routesState gets a new list. It yields the first route marked CONNECTED,
     * or null when none is. If several are CONNECTED, list order decides.
     */
    val connectedRouteState: K0_2<RouteItem?> = derivedStateOf { routes.firstOrNull { it.connectionState == RouteConnectionManager.ConnectionState.CONNECTED } }

    /**
     * Starts with the manager's state at construction. After that, only the connection listener
     * updates it.
     */
    val connectionStateHolder: X_2<RouteConnectionManager.ConnectionState> = mutableStateOf(connectionManager.getConnectionState())

    // The log messages are built but not written anywhere
    private val routeCallback = object : K_2.Callback() {
        override fun onRouteAdded(router: K_2, route: K_2.RouteInfo) {
            StringBuilder().append("onRouteAdded: ").append(route)
            refreshRouteList()
        }

        override fun onRouteChanged(router: K_2, route: K_2.RouteInfo) {
            StringBuilder().append("onRouteChanged: ").append(route)
            refreshRouteList()
        }

        override fun onRouteRemoved(router: K_2, route: K_2.RouteInfo) {
            StringBuilder().append("onRouteRemoved: ").append(route)
            refreshRouteList()
        }

        override fun onRouteSelected(router: K_2, route: K_2.RouteInfo, reason: Int) {
            StringBuilder().append("onRouteSelected: ").append(route)
            refreshRouteList()
        }
    }

    /**
     * The new state is stored first, and then the list is rebuilt. This way each route's derived
     * state follows the change.
     */
    private val connectionListener: (ConnectionState) -> Unit =
        { newState -> connectionState = newState; refreshRouteList() }

    /**
     * Get the current list of available routes.
     */
    var routes: List<RouteItem>
        get() = this.routesState.value
        set(value) { this.routesState.value = value }

    /**
     * Get the current connection state.
     */
    var connectionState: ConnectionState
        get() = this.connectionStateHolder.value
        internal set(value) { this.connectionStateHolder.value = value }

    internal fun refreshRouteList() {
        // The manager's state is read once, so every route in this pass is judged against the same
        // value.
        val cs: ConnectionState = this.connectionManager.getConnectionState()
        val list: MutableList<RouteItem> = ArrayList()

        var route: K_2.RouteInfo

        for (element in this.mediaRouter.routes) {
            route = element
            if (!route.matchesSelector(this.selector)) {
                continue
            }
            // A null name becomes "undefined". A route whose router connection state is 0 is
            // DISCONNECTED whatever the manager says. Any other route copies the manager's state:
            // with the manager CONNECTING, a route in state 2 becomes CONNECTING.
            list.add(
                RouteItem(
                    route.id,
                    route.name ?: "undefined",
                    route.isEnabled,
                    if (route.connectionState == 0
                    ) RouteConnectionManager.ConnectionState.DISCONNECTED
                    else when (cs) {
                        RouteConnectionManager.ConnectionState.DISCONNECTED -> RouteConnectionManager.ConnectionState.DISCONNECTED
                        RouteConnectionManager.ConnectionState.CONNECTING -> RouteConnectionManager.ConnectionState.CONNECTING
                        RouteConnectionManager.ConnectionState.CONNECTED -> RouteConnectionManager.ConnectionState.CONNECTED
                    },
                    route
                )
            )
        }
        // Assigning a fresh list replaces the state value, which triggers recomposition and
        // recomputes connectedRouteState.
        this.routes = list
        for (routeItem in routes) {
            StringBuilder().append("refreshRouteList: ").append(routeItem)
        }
    }


    /**
     * Select a route.
     */
    fun selectRoute(route: RouteItem) {
        // Throws NullPointerException when the item carries no router route.
        this.mediaRouter.selectRoute(route.routeInfo!!)
    }

    /**
     * Start discovery and connection monitoring.
     */
    fun startDiscovery() {
        // The listener comes first, then the router callback. The immediate refresh lists routes
        // the router already knows before any callback arrives.
        this.connectionManager.addConnectionListener(this.connectionListener)
        // 4 requests route discovery for this callback
        this.mediaRouter.addCallback(
            this.selector,
            this.routeCallback,
            4
        )
        refreshRouteList()
    }

    /**
     * Stop discovery and monitoring.
     */
    fun stopDiscovery() {
        this.connectionManager.removeConnectionListener()
        this.mediaRouter.removeCallback(this.routeCallback)
    }

    /**
     * Called when the ViewModel is cleared.
     */
    public override fun onCleared() {
        // Removes the same registrations as stopDiscovery, so neither the listener nor the
        // callback stays attached after the ViewModel is cleared.
        super.onCleared()
        this.connectionManager.removeConnectionListener()
        this.mediaRouter.removeCallback(this.routeCallback)
    }
}
