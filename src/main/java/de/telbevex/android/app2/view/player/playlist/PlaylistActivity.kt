/*
 * Shows a playlist identified by a key carried in the launching Intent. createIntent stores the
 * key, onCreate reads it back and asks the view model to load it, and the Compose screen shows the
 * view model's loading flag and list.
 */
package de.telbevex.android.app2.view.player.playlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.common.CrashLogger
import de.telbevex.android.app2.view.common.LocationActivity
import playlist.PlayListViewModel
import playlist.PlaylistScreen
import theme.AppTheme
import tracking.ScreenTracker

class PlaylistActivity : LocationActivity() {

    private val viewModel: PlayListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val playlistKey = intent.getStringExtra("playlistKey")
        // When the key is missing, nothing is requested to load, and the problem is recorded
        // instead of thrown, so the screen still opens.
        if (playlistKey != null) {
            viewModel.loadPlaylist(playlistKey)
        } else {
            CrashLogger.recordException(IllegalStateException("playlistKey is empty"))
        }
        // Saved state is null only on first creation, so recreation does not track the screen view
        // again.
        val firstCreation = savedInstanceState == null
        setContent {
            AppTheme {
                if (firstCreation) ScreenTracker.TrackScreen("Playlist")
                PlaylistScreen(
                    loading = viewModel.isLoading(),
                    list = viewModel.getPlaylist(),
                    onBack = { finish() }
                )
            }
        }
    }

    companion object {
        /**
         * This uses the same extra name that onCreate reads, so the key reaches loadPlaylist.
         */
        fun createIntent(context: Context, playlistKey: String): Intent {
            return Intent(context, PlaylistActivity::class.java)
                .putExtra("playlistKey", playlistKey)
        }
    }
}
