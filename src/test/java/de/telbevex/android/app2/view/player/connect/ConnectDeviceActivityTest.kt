/*
 * Registers a custom MediaRouteProvider with the app's MediaRouter, opens ConnectDeviceActivity,
 * and checks its compose texts before and after a route is tapped. The provider publishes two
 * routes. It republishes with a new connection state whenever its route controller is selected or
 * unselected, which is how the screen learns that the device is connected. ComposeTree does the
 * settling, text reading and clicking.
 */
package de.telbevex.android.app2.view.player.connect

import android.content.Context
import android.content.IntentFilter
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import de.telbevex.android.app2.view.AMSApp
import de.telbevex.android.app2.view.settings.ComposeTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Connecting a device: the list shows the remote-playback routes MediaRouter reports; a tap selects one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AMSApp::class)
class ConnectDeviceActivityTest {

    /**
     * A device on the network as a route provider reports it (selecting it connects it), and an
     * audio-only route that can't play a stream URL.
     */
    private class SpeakerProvider(context: Context) : MediaRouteProvider(context) {
        /**
         * Read by publish to choose the route's connection state, and flipped by the route
         * controller.
         */
        private var connected = false

        /**
         * Publishes in init, so the routes exist as soon as the provider is added to the router.
         */
        init { publish() }

        private fun publish() {
            // The remote-playback category and the remote playback type are what the list filters
            // on, since the headset lacks both and is left out.
            val route = MediaRouteDescriptor.Builder("wohnzimmer", "Wohnzimmer-Lautsprecher")
                .addControlFilter(IntentFilter().apply { addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK) })
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setConnectionState(if (connected) MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED else MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED)
                .setEnabled(true)
                .build()
            // Carries only the live-audio category, so the test expects the screen not to list it.
            val headset = MediaRouteDescriptor.Builder("kopfhoerer", "Kopfhörer")
                .addControlFilter(IntentFilter().apply { addCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO) })
                .setEnabled(true)
                .build()
            // Assigning descriptor hands the router the new route set, including the updated
            // connection state.
            descriptor = MediaRouteProviderDescriptor.Builder().addRoute(route).addRoute(headset).build()
        }

        /**
         * The router asks for one controller per route id. Both routes get the same kind of
         * controller, whose select and unselect republish the descriptor.
         */
        override fun onCreateRouteController(routeId: String) = object : RouteController() {
            override fun onSelect() { connected = true; publish() }
            override fun onUnselect() { connected = false; publish() }
        }
    }

    @Test
    fun listsTheReportedRoutesAndSelectsTheOneTapped() {
        val app = RuntimeEnvironment.getApplication()
        val router = MediaRouter.getInstance(app)
        router.addProvider(SpeakerProvider(app))
        val activity = Robolectric.buildActivity(ConnectDeviceActivity::class.java).setup().get()
        // Lets the activity's first compositions and the route updates settle before the texts are
        // read.
        ComposeTree.settle()
        val before = ComposeTree.texts(activity)
        assertTrue(before.toString(), before.containsAll(listOf("Gerät verbinden", "Kein Gerät verbunden", "Wohnzimmer-Lautsprecher")))
        assertFalse(before.toString(), before.contains("Kopfhörer"))

        ComposeTree.click(activity, "Wohnzimmer-Lautsprecher")
        assertEquals("Wohnzimmer-Lautsprecher", router.selectedRoute.name)
        val after = ComposeTree.texts(activity)
        assertFalse(after.toString(), after.contains("Kein Gerät verbunden"))
        // After selection the speaker's name appears twice instead of once, and the text shown
        // while nothing is connected is gone.
        assertEquals(after.toString(), 2, after.count { it == "Wohnzimmer-Lautsprecher" })
    }
}
