package de.telbevex.android.media.service

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import app.radio.media.StationRepository
import app.store.ChannelStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.RadioHandler
import server.StandInServer
import testsupport.ShadowSessionTransportControls

/** The service as media browser clients see it: the app's ChannelStore, Android Auto, voice search. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaBrowsingTest {
    /**
     * The controller is kept so `tearDown` can destroy the service after each test.
     */
    private lateinit var serviceController: org.robolectric.android.controller.ServiceController<RadioPlaybackService>
    private lateinit var service: RadioPlaybackService
    /**
     * A getter, so every access asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RadioHandler.register(StandInServer.start())
        serviceController = Robolectric.buildService(RadioPlaybackService::class.java).create()
        service = serviceController.get()
        // Hands the service's session to the test shadow for transport controls, which must be set
        // before any controller sends commands.
        ShadowSessionTransportControls.session = service.mediaSession
        // The binder comes from `onBind` with the browser service interface intent. Registering it
        // under the service's component name makes a browser's bind reach this instance, not a new
        // one.
        val binder = service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioPlaybackService::class.java), binder)
        // Maps this process's uid to the app's own package, so the package lookup for the calling
        // uid gives a known package.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
    }

    @org.junit.After
    fun tearDown() {
        // Destroying the service after each test stops its player and session before the next test
        // creates new ones.
        serviceController.destroy()
    }

    /** The metadata the session hands to its controllers. */
    private fun sessionMetadata(): MediaMetadataCompat? =
        org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField<Any>(service.mediaSession, "mImpl"), "mMetadata")

    /**
     * Each pass advances the main looper by 20 ms of test time, checks the condition, then sleeps
     * 20 ms of real time. That lets both looper tasks and background threads progress. After the
     * deadline it checks once more and returns the result, so the caller can assert with its own
     * message.
     */
    private fun waitFor(seconds: Int = 10, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // Advances the test clock as well, so the player's timed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    /**
     * Builds the failure message: the player's state, its error, and the URI of every queued item.
     */
    private fun describe() = "player state ${service.currentPlayer.playbackState}, error ${service.currentPlayer.playerError}, " +
        "items ${(0 until service.currentPlayer.mediaItemCount).map { service.currentPlayer.getMediaItemAt(it).localConfiguration?.uri }}"

    @Test
    fun channelStorePlaysTheChosenChannelAndReportsItsState() {
        val store = ChannelStore.getInstance(app)
        // The empty observers keep both `LiveData` values active. `LiveData` only runs its
        // active-state work while it has an observer, so without them `status` and `metadata`
        // might never update.
        store.status.observeForever { }
        store.metadata.observeForever { }
        // Commands can only be sent once the store's browser connection reports connected.
        assertTrue(waitFor { store.connected.value == true })
        store.player.playChannel("schlager_channel", null)
        assertTrue("connected ${store.connected.value}, status ${store.status.value}", waitFor { service.currentChannel.mediaId == "schlager_channel" })
        assertTrue(describe(), waitFor { store.status.value?.state == PlaybackStateCompat.STATE_PLAYING })
        // The session metadata carries the channel id under the app's own extension key, besides
        // the standard fields.
        assertEquals("schlager_channel", sessionMetadata()?.getString("de.telbevex.android.media.extensions.CHANNEL_ID"))
        store.player.pause()
        assertTrue(waitFor { store.status.value?.state == PlaybackStateCompat.STATE_PAUSED })
    }

    @Test
    fun browserGetsTheRootAndTheChannels() {
        val children = HashMap<String, List<MediaBrowserCompat.MediaItem>>()
        lateinit var browser: MediaBrowserCompat
        // The connection callback is empty because the test polls `isConnected` directly.
        browser = MediaBrowserCompat(app, ComponentName(app, RadioPlaybackService::class.java), object : MediaBrowserCompat.ConnectionCallback() {}, null)
        browser.connect()
        assertTrue(waitFor { browser.isConnected })
        assertEquals("media_root_id", browser.root)
        val callback = object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: MutableList<MediaBrowserCompat.MediaItem>) {
                children[parentId] = items
            }
        }
        // One callback serves both subscriptions and stores results by parent id. A size of 2
        // therefore means both child lists have loaded.
        browser.subscribe("media_root_id", callback)
        browser.subscribe("__CHANNELS__", callback)
        assertTrue(waitFor { children.size == 2 })
        // The root offers exactly these three folders, in this order.
        assertEquals(listOf("__CHANNELS__", "__RECENT__", "__NEWS__"), children["media_root_id"]!!.map { it.mediaId })
        // The channels folder lists the repository's channels in the same order.
        assertEquals(StationRepository.getInstance(app).channels.map { it.mediaId }, children["__CHANNELS__"]!!.map { it.mediaId })
    }

    @Test
    fun voiceSearchPlaysTheMatchingChannel() {
        val controller = MediaControllerCompat(app, service.mediaSession.sessionToken)
        // The spoken words are matched to a channel: "rock classic" must resolve to
        // `rock_classic_channel`.
        controller.transportControls.playFromSearch("rock classic", null)
        assertTrue(describe(), waitFor { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING })
        assertEquals("rock_classic_channel", service.currentChannel.mediaId)
        // The stream is the last queued item. Stream quality is not set in this test, so either
        // the hq or the lq path is accepted.
        val uri = service.currentPlayer.getMediaItemAt(service.currentPlayer.mediaItemCount - 1).localConfiguration?.uri.toString()
        assertTrue(uri, uri.endsWith("/rock_classic/hq") || uri.endsWith("/rock_classic/lq"))
    }
}
