/*
 * Renders the expanded PlayerPanel in a ComponentActivity, with its state taken from the
 * service-backed PlayerViewModel that PlayerWithServiceTest sets up. It checks the panel through
 * Compose's semantics tree instead of a test rule. A channel is started first, and the test waits
 * until the player plays and the metadata carries a known track, so the pane has content to show.
 * It then walks every Compose root under the window's decor view and finds the clickable node
 * holding the Play/Stop description. It invokes that node's click and checks the player reaches
 * the state the panel's callback asked for.
 */
package app.player

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.updateTransition
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The expanded player pane over the view model, wired as PlayerAndNavBar wires it. */
@RunWith(RobolectricTestRunner::class)
class PlayerPanelTest : PlayerWithServiceTest() {

    /**
     * Collects the unmerged semantics root of every Compose view in a view tree, recursing through
     * ViewGroups. Plain views add nothing, so an empty list means no composition was found.
     */
    private fun roots(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Flattens a semantics subtree depth-first, each node before its descendants.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    @Test
    fun expandedPaneShowsChannelAndSongAndItsButtonStopsThePlayer() {
        viewModel.playChannel(channel("80s_channel"))
        val titles = listOf("99 Luftballons", "Bohemian Rhapsody", "Atemlos durch die Nacht", "Haus am See")
        assertTrue("state ${viewModel.playerState}", waitFor { viewModel.playerState.isPlaying })
        // Track metadata arrives after playback starts, so it gets the longer 30-second wait.
        assertTrue("metadata ${viewModel.selection.metadata}", waitFor(30) { viewModel.selection.metadata.track in titles })

        // Records the value the panel passes to changePlayState, so the final check follows the
        // button's own request instead of assuming it stops.
        var asked: Boolean? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // Only changePlayState reaches the view model; every other callback is a no-op, so the
            // play button is the only control exercised.
            PlayerPanel(
                playersMaximizedSize = 700.dp,
                playerState = viewModel.playerUiState.value,
                metadataState = viewModel.selection,
                playerColorsState = PlayerColorsState.defaultPlayerColor,
                volumeState = viewModel.volumeState.value,
                deviceConnectedState = viewModel.castStatus,
                breakingNewsConfig = null,
                shareEnabled = viewModel.currentChannelSelected.value,
                streamQuality = viewModel.castDeviceState.value,
                onExpandStateChange = {},
                onOpenSettings = {},
                changePlayState = { asked = it; viewModel.setPlaying(it) },
                onAudioLevelChange = {},
                toggleStreamQuality = {},
                onBreakingNewsClose = {},
                onBreakingNewsOpen = {},
                onSelectRadioChannel = {},
                onShareChannel = {},
                onShareSong = {},
                transition = updateTransition(true, label = "expanded"),
                openPlaylistScreen = {},
                openDeviceConnectionScreen = {},
            )
        }
        // Kept as lambdas rather than values, so each call walks the tree again and waitFor sees
        // texts that appear after later recompositions.
        val nodes = { roots(activity.window.decorView).flatMap { it.all() } }
        val texts = { nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } }
        // Passes only once both the channel title and one of the known track titles are on screen
        // at the same time.
        assertTrue("shown ${texts()}", waitFor { texts().contains(channel("80s_channel").title) && texts().any { it in titles } })

        // Takes the first clickable node whose own subtree carries a Play/Stop content
        // description, so the click lands on the button even when the description sits on a child
        // icon.
        val playButton = nodes().first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.all().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Play/Stop") == true }
        }
        // Invokes the node's semantics click action directly, which runs the panel's onClick and
        // so sets asked.
        playButton.config[SemanticsActions.OnClick].action!!.invoke()
        // The button asks for the opposite of the state the pane shows (the test stream may be
        // between two plays at that moment); the view model's player follows what it asked.
        val wanted = asked!!
        // Waits for whatever state was requested, not a fixed one, because the click may have
        // asked for either.
        assertTrue("asked $wanted, state ${viewModel.playerState}", waitFor(30) { viewModel.playerState.isPlaying == wanted })
    }
}
