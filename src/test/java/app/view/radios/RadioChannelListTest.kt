/*
 * Composes RadioChannelListScreen in a ComponentActivity from hand-built ChannelsData and a
 * metadata flow. It reads Compose's unmerged semantics tree to check the headings, the channel
 * titles and the artist-and-track line, and clicks nodes through their OnClick actions. The
 * callbacks only record into lists, so the test checks what the screen asks for, such as pausing a
 * news item or playing a channel, and not any playback.
 */
package app.view.radios

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import app.player.ChannelState
import app.player.ChannelsData
import app.player.NewsState
import app.player.PlayState
import app.radio.media.Channel
import app.radio.media.StationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import metadata.TrackMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Radio tab's channel list: news buttons, recent channels, every channel with its now-playing line. */
@RunWith(RobolectricTestRunner::class)
class RadioChannelListTest {

    /**
     * Depth-first search for the first Compose root in the view tree; it returns null if there is
     * none, which the caller turns into a failure with !!.
     */
    private fun findRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    private fun click(node: SemanticsNode) {
        // In the unmerged tree a text node is often not the clickable one, so this climbs parents
        // to the nearest node with an OnClick action; first throws if no ancestor has one.
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }
    /**
     * A node without a Text property gives an empty list, so comparing with a one-element list
     * matches only a node whose sole text is that string.
     */
    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    @Test
    fun listShowsNewsRecentAndChannelsAndTappingAChannelPlaysIt() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val channels = StationRepository.getInstance(activity).channels
        // Needs at least two channels. Positional: the first news state playing and the second
        // idle, a true flag, channels[1] as the only recent channel, and every channel idle except
        // channels[0], which is selected.
        val data = ChannelsData(
            NewsState(PlayState.PLAYING), NewsState(PlayState.IDLE), true, listOf(channels[1]),
            channels.mapIndexed { i, ch -> ChannelState(ch, if (i == 0) PlayState.SELECTED else PlayState.IDLE) },
        )
        // Metadata is keyed by media id and given only for channels[0]; the screen joins it as
        // "Nena - 99 Luftballons".
        val metadata = MutableStateFlow(mapOf(channels[0].mediaId to TrackMetadata(artist = "Nena", track = "99 Luftballons")))
        val played = mutableListOf<Channel>()
        val news = mutableListOf<Boolean>()
        activity.setContent {
            // Positional callbacks: the channel tapped, the news play request, and a third that
            // does nothing here.
            RadioChannelListScreen(0.dp, data, metadata, { played.add(it) }, { news.add(it) }, {})
        }
        // Lets composition finish before the semantics tree is read.
        shadowOf(Looper.getMainLooper()).idle()

        val nodes = all(findRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        val shown = nodes.flatMap { texts(it) }
        assertTrue(shown.toString(), shown.containsAll(listOf("Nachrichten", "Lokalnachrichten", "Weltnachrichten",
            "Zuletzt gehört", "Alle Sender", channels[0].title, "Nena - 99 Luftballons")))

        // the local news plays: its button pauses it
        click(nodes.first { texts(it) == listOf("Lokalnachrichten") })
        // The callback receives the wanted state, so clicking the playing news yields false rather
        // than a toggle event.
        assertEquals(listOf(false), news)
        // the channel row plays its channel
        click(nodes.first { texts(it) == listOf(channels[0].title) })
        // Tapping the selected channel's row reports that channel to the play callback.
        assertEquals(listOf(channels[0]), played)
    }
}
