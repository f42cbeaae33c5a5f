/*
 * Shows the radio channel list as Compose content and routes each user action to an
 * activity-scoped PlayerViewModel. Picking a channel starts it and closes the screen, the news
 * toggles pass their new state on, and done closes without changes.
 */
package de.telbevex.android.app2.view.radios

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.player.PlayerViewModel
import theme.AppTheme
import app.view.radios.RadioChannelsContent
import de.telbevex.android.app2.view.common.LocationActivity

class RadioChannelsActivity : LocationActivity() {

    /**
     * Created lazily and kept across configuration changes for this activity.
     */
    private val viewModel by viewModels<PlayerViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the callbacks below name the activity explicitly when calling finish.
        val activity = this@RadioChannelsActivity

        setContent {
            // Read so that updates of the flow recompose this content
            viewModel.channelMetadataFlow.collectAsStateWithLifecycle().value

            AppTheme {

                // On channel selection, playChannel runs before finish, so playback is requested
                // before the screen closes.
                RadioChannelsContent(
                    channelsData = viewModel.viewState.value,
                    channelMetadata = viewModel.channelMetadata,
                    onSetChannel = { channel ->
                        viewModel.playChannel(channel)
                        activity.finish()
                    },
                    onToggleLocalNews = { newState ->
                        viewModel.toggleLocalNews(newState)
                    },
                    onToggleWorldNews = { newState ->
                        viewModel.toggleWorldNews(newState)
                    },
                    onDone = {
                        activity.finish()
                    }
                )
            }
        }
    }
}
