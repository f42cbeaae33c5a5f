/*
 * Connects a real PlayerViewModel to a RadioPlaybackService hosted by Robolectric, with the radio
 * handler registered on a freshly started StandInServer. It checks playback, metadata, stream
 * quality and volume as the view model exposes them. PlayerWithServiceTest does the shared setup
 * in order: server, then service, then view model, then a wait for the connection. It destroys the
 * service after each test. Its helpers wait on conditions with a timeout, read the URI of the last
 * media item queued in the service's player, and look channels up by media id. The volume test
 * needs no service and stands alone.
 */
package app.player

import app.radio.media.StationRepository
import de.telbevex.android.media.service.RadioPlaybackService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.RadioHandler
import server.StandInServer
import testsupport.RadioServiceHost

/**
 * The player's view model as the app joins it: through ChannelStore (a media browser client) to
 * RadioPlaybackService and back. The app's singletons (ChannelStore among them) live once per JVM,
 * so each job that needs the service stands in a class of its own.
 */
abstract class PlayerWithServiceTest {
    protected lateinit var serviceController: org.robolectric.android.controller.ServiceController<RadioPlaybackService>
    protected lateinit var service: RadioPlaybackService
    protected lateinit var viewModel: PlayerViewModel
    /**
     * A getter, so every access returns the current test's application rather than one captured
     * when the instance was built.
     */
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registered before the service starts, so the service's first requests find the handler
        // in place.
        RadioHandler.register(StandInServer.start())
        serviceController = RadioServiceHost.start(app)
        service = serviceController.get()
        viewModel = PlayerViewModel()
        // Gates every test on the view model being joined to the service through the media
        // browser, so commands are not sent before the connection.
        assertTrue("not connected", waitFor { viewModel.playerState.isConnected })
    }

    @After
    fun tearDown() {
        // Destroying the service ends its player, so the next test starts against a fresh one.
        serviceController.destroy()
    }

    /**
     * Waits up to the given number of seconds, 15 by default, for the condition; callers assert on
     * the Boolean result, and a negated wait checks that something never happens.
     */
    protected fun waitFor(seconds: Int = 15, condition: () -> Boolean) = RadioServiceHost.waitFor(seconds, condition)

    /**
     * Reads the last queued media item as the stream now loaded, so at least one item must be
     * queued. An item without a URI yields the string "null", because toString on a null reference
     * gives that.
     */
    protected fun streamUrl() = service.currentPlayer.let { it.getMediaItemAt(it.mediaItemCount - 1).localConfiguration?.uri.toString() }

    /**
     * Throws NoSuchElementException if no channel has that media id.
     */
    protected fun channel(mediaId: String) = StationRepository.getInstance(app).channels.first { it.mediaId == mediaId }
}

@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest : PlayerWithServiceTest() {

    @Test
    fun choosingAChannelPlaysItWithTheStreamsTitleAndCover() {
        viewModel.playChannel(channel("80s_channel"))
        assertTrue("state ${viewModel.playerState}", waitFor { viewModel.playerState.isPlaying })
        assertTrue("selection ${viewModel.selection}", waitFor { viewModel.selection.channel?.mediaId == "80s_channel" })
        // The played channel's list entry must show PLAYING too, not only the player state.
        assertEquals(PlayState.PLAYING, viewModel.viewState.value.channels.first { it.channel.mediaId == "80s_channel" }.state)
        // The stream's ICY title goes through the song search to the title, artist and cover shown.
        val titles = listOf("99 Luftballons", "Bohemian Rhapsody", "Atemlos durch die Nacht", "Haus am See")
        assertTrue("metadata ${viewModel.selection.metadata}", waitFor { viewModel.selection.metadata.track in titles })
        val metadata = viewModel.selection.metadata
        assertTrue(metadata.toString(), metadata.coverLarge!!.contains("/radio/cover/"))
        assertEquals(channel("80s_channel").title, metadata.channelName)
        // A live stream has no end: the channel goes on playing.
        assertTrue("the live stream stopped", !waitFor(5) { !viewModel.playerState.isPlaying })

        viewModel.setPlaying(false)
        assertTrue(waitFor { !viewModel.playerState.isPlaying })
        // After stopping, the channel stays chosen, so its entry drops to SELECTED rather than
        // IDLE.
        assertEquals(PlayState.SELECTED, viewModel.viewState.value.channels.first { it.channel.mediaId == "80s_channel" }.state)
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerQualityTest : PlayerWithServiceTest() {

    @Test
    fun qualityButtonSwitchesTheStreamAndEndsTheAutomaticChoiceWithAWarning() {
        viewModel.playChannel(channel("lounge_channel"))
        // Waits for the lounge stream in particular, since its quality is read from the URL
        // suffix.
        assertTrue(waitFor { viewModel.playerState.isPlaying && streamUrl().contains("/lounge/") })
        val warnings = ArrayList<PlayerViewModel.QualityWarning?>()
        // observeForever needs no lifecycle owner; every emitted warning, null included, is
        // appended in order.
        viewModel.qualityWarning.observeForever { warnings.add(it) }
        // A fresh install chooses the quality by the network; the button ends that with a warning.
        val other = if (streamUrl().endsWith("/hq")) "/lounge/lq" else "/lounge/hq"
        viewModel.handleAutoQualityChange()
        assertTrue(streamUrl(), waitFor { streamUrl().endsWith(other) })
        assertTrue(warnings.toString(), PlayerViewModel.QualityWarning.AUTO_CHANGE_QUALITY_DISABLED in warnings)
        viewModel.clearQualityWarning()
        // Drops the earlier records so the next check sees only warnings emitted by the second
        // press.
        warnings.clear()
        viewModel.handleAutoQualityChange()
        // The second press switches back, away from the suffix reached by the first press.
        assertTrue(streamUrl(), waitFor { streamUrl().contains("/lounge/") && !streamUrl().endsWith(other) })
        // The automatic choice already ended with the first press, so no second warning comes.
        assertTrue(warnings.toString(), PlayerViewModel.QualityWarning.AUTO_CHANGE_QUALITY_DISABLED !in warnings)
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerVolumeTest {

    @Test
    fun volumeSliderSetsTheMusicVolume() {
        // Robolectric's AudioManager keeps the stream volume it is given, so the view model's
        // effect can be read back here.
        val audioManager = RuntimeEnvironment.getApplication().getSystemService(android.media.AudioManager::class.java)!!
        val max = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
        val viewModel = PlayerViewModel()
        viewModel.setVolume(0.5f)
        // The fraction maps to the nearest whole level: with a maximum of 15, a half gives
        // Math.round(7.5f) = 8.
        assertEquals(Math.round(0.5f * max), audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC))
        // The view model reports the rounded level back as a fraction, 8 / 15 ≈ 0.533 in that
        // example, not the 0.5 that was asked for.
        assertEquals(Math.round(0.5f * max).toFloat() / max, viewModel.volumeState.value.current, 0.001f)
        // The step count is one less than the maximum, for example 14 for a maximum of 15.
        assertEquals(max - 1, viewModel.volumeState.value.steps)
    }
}
