/*
 * Opens PlaylistActivity with the intent that createIntent builds for channel 80s, with a server
 * registered on RadioHandler. It then polls the compose texts until the last expected title
 * appears. The loop allows 50 rounds, each a settle plus a 100 ms real sleep, so about five
 * seconds, because the feed's answer is awaited in real time and not only by idling the looper.
 */
package de.telbevex.android.app2.view.player.playlist

import de.telbevex.android.app2.view.AMSApp
import de.telbevex.android.app2.view.settings.ComposeTree
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.RadioHandler
import server.StandInServer

/** The playlist of a channel, opened as the player pane opens it: the tracks the feed returns. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AMSApp::class)
class PlaylistActivityTest {

    @Test
    fun listsTheTracksTheFeedReturns() {
        RadioHandler.register(StandInServer.start())
        val intent = PlaylistActivity.createIntent(RuntimeEnvironment.getApplication(), "80s")
        val activity = Robolectric.buildActivity(PlaylistActivity::class.java, intent).setup().get()
        var shown = emptyList<String>()
        for (i in 0 until 50) {
            ComposeTree.settle()
            shown = ComposeTree.texts(activity)
            if (shown.contains("Haus am See")) break
            Thread.sleep(100)
        }
        assertTrue(shown.toString(), shown.containsAll(listOf("Playlist", "99 Luftballons", "Nena", "Bohemian Rhapsody", "Haus am See", "Peter Fox")))
        // At least one entry is a time text ending in Uhr.
        assertTrue(shown.toString(), shown.any { it.endsWith(" Uhr") })
    }
}
