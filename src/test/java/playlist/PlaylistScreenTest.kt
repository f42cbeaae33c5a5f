package playlist

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import data.PlaylistRepository
import data.PlaylistResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.RadioHandler
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaylistScreenTest {

    private fun texts(view: View): List<String> {
        if (view is RootForTest) {
            val out = ArrayList<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out.add(it.text) }
                node.children.forEach { walk(it) }
            }
            walk(view.semanticsOwner.unmergedRootSemanticsNode)
            return out
        }
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    @Test
    fun playlistScreenListsTheTracksTheFeedReturns() {
        RadioHandler.register(StandInServer.start())
        val result = runBlocking { PlaylistRepository(RuntimeEnvironment.getApplication()).loadPlaylist("80s") }
        val items = (result as PlaylistResult.Success).items
        assertEquals(listOf("99 Luftballons", "Bohemian Rhapsody", "Atemlos durch die Nacht", "Haus am See"), items.map { it.title() })
        assertEquals("Nena", items[0].subtitle())
        assertTrue(items[0].timeLabel().endsWith(" Uhr"))

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PlaylistScreen(loading = false, list = items, onBack = {}) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Playlist", "99 Luftballons", "Nena", "Haus am See", "Peter Fox")))
    }
}
