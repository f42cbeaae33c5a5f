/*
 * Compose state for the main screen. Writes go only through the methods here, because the setters
 * are private. A NetworkMonitor callback updates hasInternet while it is registered between
 * onStart and onStop, and refresh re-reads it on demand.
 */
package mainscreen

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import app.common.NetworkMonitor
import app.main.DalnoZa
import app.main.MainTab
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the main screen: the selected tab, whether the player pane is expanded, and whether
 * the device has internet (for the Home and Website tabs' no-internet overlay).
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The app opens on Home.
     */
    var selectedTab by mutableStateOf(MainTab.Home)
        private set

    /** True while the player pane is expanded over the tabs. */
    var expandCollapseState by mutableStateOf(false)
        private set

    /**
     * Breaking news the expanded player shows in place of the cover (PlayerAndNavBar reads it);
     * null while there is none. Nothing in the current app posts one yet.
     */
    val currentChannel: StateFlow<DalnoZa?> = MutableStateFlow(null)

    /**
     * Starts true, so no overlay shows before the first check.
     */
    private var hasInternet by mutableStateOf(true)

    private var userName by mutableStateOf("")

    /**
     * The callback stores each connectivity change the monitor reports.
     */
    private val networkMonitor = NetworkMonitor(application) { hasInternet = it }

    fun selectTab(tab: MainTab) {
        selectedTab = tab
        // Choosing a tab shows it, so the player pane folds away.
        expandCollapseState = false
    }

    fun setPlayerExpanded(expanded: Boolean) {
        expandCollapseState = expanded
    }

    /**
     * Sets the given value rather than flipping it; expandOrCollapse is the one that flips.
     */
    fun toggleExpanded(expanded: Boolean) = setPlayerExpanded(expanded)

    fun expandOrCollapse() {
        expandCollapseState = !expandCollapseState
    }

    /** Reads the connection state again, for example after returning to the app. */
    fun refresh() {
        hasInternet = networkMonitor.hasInternet()
    }

    /**
     * Must be paired with onStop; updates arrive only between the two calls.
     */
    fun onStart() {
        networkMonitor.registerCallback()
    }

    fun onStop() {
        networkMonitor.unregisterCallback()
    }

    fun hasInternet(): Boolean = hasInternet

    /** Name for the Home greeting; blank greets without a name. */
    fun userName(): String = userName
}
