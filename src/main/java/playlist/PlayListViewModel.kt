/*
 * Holds the playlist and a loading flag in Compose state, so screens that read them through the
 * getters recompose when they change. loadPlaylist fills both from the repository on a coroutine
 * in viewModelScope, which is cancelled when the ViewModel is cleared.
 */
package playlist

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telbevex.android.app2.view.AMSApp
import kotlinx.coroutines.launch
import data.PlaylistItem
import data.PlaylistRepository
import data.PlaylistResult

class PlayListViewModel : ViewModel() {

    private val tag = PlayListViewModel::class.java.simpleName

    private val app: AMSApp = AMSApp.getOrCreateInstance()

    private val repository = PlaylistRepository(app)

    private val loading = mutableStateOf(false)
    private val playlist = mutableStateOf<List<PlaylistItem>>(emptyList())

    fun getPlaylist() = playlist.value

    fun isLoading() = loading.value

    /**
     * Each call launches its own coroutine, and the flag is raised before the repository call so
     * the screen can show progress at once.
     */
    fun loadPlaylist(playlistKey: String) {
        viewModelScope.launch {
            setLoading(true)
            val res = repository.loadPlaylist(playlistKey)
            when (res) {
                is PlaylistResult.Success -> {
                    setLoading(false)
                    setPlaylist(res.items)
                }

                is PlaylistResult.Failure -> {
                    // A failure only clears the flag, so the list from any earlier successful load
                    // stays in place.
                    setLoading(false)
                }
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    private fun setPlaylist(playlist: List<PlaylistItem>) {
        this.playlist.value = playlist
    }
}
