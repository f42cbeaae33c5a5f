/*
 * Lays out the player panel above the bottom tab bar and moves both with one expand/collapse
 * transition taken from the main view model. When the player expands, its bottom padding shrinks
 * to zero and the tab bar slides down by the same height. When it collapses, the padding returns
 * and the bar slides back into view. Player state, colors and the current channel are read from
 * the two view models. Panel actions go back to those view models or open other activities through
 * the private helpers at the end.
 */
package app.main

import android.content.Context
import android.content.Intent

import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.common.ShareHelper
import app.player.PlayerColorsState
import app.player.PlayerPanel
import app.player.PlayerViewModel
import app.radio.media.Channel
import de.telbevex.android.app2.view.player.connect.ConnectDeviceActivity
import de.telbevex.android.app2.view.player.playlist.PlaylistActivity
import de.telbevex.android.app2.view.radios.RadioChannelsActivity
import de.telbevex.android.app2.view.settings.SettingsActivity

import kotlinx.collections.immutable.ImmutableList
import mainscreen.MainViewModel as DalnoZa

/**
 * Shared by both animated offsets so they mirror each other: collapsed gives a padding of 67dp and
 * a shift of 0, while expanded gives a padding of 0 and a shift of 67dp.
 */
val miniPlayerHeight = 67.dp

@Composable
fun PlayerAndNavBar(
	modifier: Modifier = Modifier,
	playerHeight: Float,
	mainViewModel: DalnoZa,
	playerViewModel: PlayerViewModel,
	onUpdateVolume: (Float) -> Unit,
	currentTab: MainTab,
	allTabs: ImmutableList<MainTab>,
	onTabSelected: (MainTab) -> Unit,
){
	val context = LocalContext.current
	// Both offsets below read this one transition, so they start and end together whenever
	// expandCollapseState flips. The transition is also handed to PlayerPanel, so the panel's own
	// animations follow the same state.
	val expandTransition = updateTransition(mainViewModel.expandCollapseState, label = "expand/collapse player")
	val expandAnimation by expandTransition.animateDp(label = "padding") { expandState -> // bottom padding that keeps the collapsed player above the nav bar
		if (expandState) 0.dp else miniPlayerHeight
	}
	val tabAnimation by expandTransition.animateDp(label = "tabBarYShift") { expandState -> // slides the nav bar down while the player is expanded
		if (expandState) miniPlayerHeight else 0.dp
	}

	// Until the flow emits, the default palette is used. Collection is tied to the lifecycle, so
	// it pauses while the screen is not at least started.
	val currentColors: PlayerColorsState by playerViewModel.playerColorsState.collectAsStateWithLifecycle(PlayerColorsState.defaultPlayerColor)
	val currentChannel by mainViewModel.currentChannel.collectAsStateWithLifecycle()
	// When collapsed, this padding lifts the panel by miniPlayerHeight, leaving exactly the strip
	// the tab bar occupies.
	val playerModifier = modifier.padding(bottom = expandAnimation)

	PlayerPanel(
		modifier = playerModifier,
		playersMaximizedSize = playerHeight.dp,
		playerState = playerViewModel.playerUiState.value,
		metadataState = playerViewModel.selection,
		breakingNewsConfig = currentChannel,
		volumeState = playerViewModel.volumeState.value,
		deviceConnectedState = playerViewModel.castStatus,
		playerColorsState = currentColors,
		shareEnabled = playerViewModel.currentChannelSelected.value,
		streamQuality = playerViewModel.castDeviceState.value,
		onExpandStateChange = { mainViewModel.toggleExpanded(it) },
		onOpenSettings = {
		  context.startActivity(Intent(context, SettingsActivity::class.java))
		},
		changePlayState = { playerViewModel.setPlaying(it) },
		onAudioLevelChange = { onUpdateVolume(it) },
		toggleStreamQuality = { playerViewModel.handleAutoQualityChange() },
		onBreakingNewsClose = {
		  mainViewModel.expandOrCollapse()
		},
		onBreakingNewsOpen = { channel ->
		  mainViewModel.expandOrCollapse()
		  ShareHelper.openLink(context, channel.getShareLink()!!)
		},
		onSelectRadioChannel = {
		  openRadioChannels(context)
		},
		onShareChannel = {
		  ShareHelper.shareChannel(context, playerViewModel.selection)
		},
		onShareSong = { },
        animationDuration = 3000,
        transition = expandTransition,
		openPlaylistScreen = {
		  openPlaylist(context, playerViewModel.selection.channel)
		},
		openDeviceConnectionScreen = {
		  openConnectDevice(context)
		},
	)

	Surface(
		modifier = modifier
			.height(miniPlayerHeight)
			.graphicsLayer {
				// Moving the bar in the graphics layer shifts it visually without changing its
				// measured height or the layout of neighbouring content.
				translationY = tabAnimation.toPx()
			},
		elevation = 10.dp
	){
		BottomTabRow(
			allTabs = allTabs,
			onTabSelected = { screen -> onTabSelected(screen) },
			currentTab = currentTab
		)
	}
}

private fun openConnectDevice(context: Context){
	context.startActivity(Intent(context, ConnectDeviceActivity::class.java))
}

/**
 * Does nothing when no channel is selected. Otherwise it resolves the channel's playlistKey string
 * resource and passes the text to PlaylistActivity's intent factory.
 */
private fun openPlaylist(context: Context, channel: Channel?){
	channel?.let {
	  context.startActivity(
		PlaylistActivity.createIntent(context, context.getString(it.playlistKey))
	  )
	}
}

/**
 * Opens the channel picker with an explicit intent and waits for no result.
 */
private fun openRadioChannels(context: Context){
	context.startActivity(Intent(context, RadioChannelsActivity::class.java))

}
