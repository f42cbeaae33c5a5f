/*
 * Extends PlayerWithServiceTest, which supplies waitFor, channel, viewModel and service. The test
 * opens RadioChannelsActivity, reads its compose texts and clicks one channel's row. The click
 * goes to the nearest ancestor that has a click action. Afterwards the activity must be finishing
 * and the service must report that channel as playing.
 */
package de.telbevex.android.app2.view.radios

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.player.PlayerWithServiceTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Choosing a channel on RadioChannelsActivity plays it through the view model and the service. */
@RunWith(RobolectricTestRunner::class)
class RadioChannelsActivityTest : PlayerWithServiceTest() {

    private fun findRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    @Test
    fun choosingAChannelPlaysItAndClosesTheScreen() {
        val activity = Robolectric.buildActivity(RadioChannelsActivity::class.java).setup().get()
        // A predicate that never holds makes waitFor simply wait out its full limit, which gives
        // the list time to load first.
        waitFor(1) { false }
        val nodes = all(findRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        val shown = nodes.flatMap { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } ?: emptyList() }
        val eighties = channel("80s_channel")
        assertTrue(shown.toString(), shown.containsAll(listOf("Sender", "Livestream", eighties.title)))

        // The row is the node whose whole text list is exactly the channel title, so a longer text
        // that merely contains it does not match.
        val row = nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf(eighties.title) }
        // Walks up from the text node through its parents, starting with the node itself, to the
        // first one that can be clicked.
        generateSequence(row) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(activity.isFinishing)
        // Both conditions must hold together within waitFor's default limit; on failure the
        // message prints the player state.
        assertTrue("${viewModel.playerState}", waitFor { service.currentChannel.mediaId == "80s_channel" && viewModel.playerState.isPlaying })
    }
}
