package de.telbevex.android.media.service

import android.app.Application
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.radio.media.StationRepository
import com.google.android.exoplayer2.Player
import de.telbevex.android.app2.R
import org.junit.Assert.assertEquals
import quality.RadioStreamQualityRepository
import quality.StreamQuality
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.RadioHandler
import server.StandInServer
import testsupport.ShadowSessionTransportControls

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RadioPlaybackServiceTest {
    private lateinit var serviceController: org.robolectric.android.controller.ServiceController<RadioPlaybackService>
    private lateinit var service: RadioPlaybackService
    private lateinit var controller: MediaControllerCompat

    @Before
    fun setUp() {
        RadioHandler.register(StandInServer.start())
        serviceController = Robolectric.buildService(RadioPlaybackService::class.java).create()
        service = serviceController.get()
        ShadowSessionTransportControls.session = service.mediaSession
        // The controller uses the service's own session token, so its commands reach the service
        // and its playback state mirrors the session's.
        controller = MediaControllerCompat(service, service.mediaSession.sessionToken)
    }

    @org.junit.After
    fun tearDown() {
        serviceController.destroy()
    }

    /** The metadata the session hands to its controllers. */
    private fun sessionMetadata(): MediaMetadataCompat? =
        org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField<Any>(service.mediaSession, "mImpl"), "mMetadata")

    /**
     * Each pass advances the main looper by 20 ms of test time and sleeps 20 ms of real time. It
     * gives up after `seconds` and returns the final check.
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

    /** The items the player was given, as URLs: a jingle or news item first, the stream last. */
    private fun urls() = (0 until service.currentPlayer.mediaItemCount).map {
        // Items without a local configuration show up as the string "null", which fails the URL
        // comparisons visibly.
        service.currentPlayer.getMediaItemAt(it).localConfiguration?.uri.toString()
    }

    /**
     * Failure message that puts the player's view and the session's view side by side.
     */
    private fun describe() = "player state ${service.currentPlayer.playbackState}, error ${service.currentPlayer.playerError}, " +
        "session ${controller.playbackState}, items ${urls()}"

    /**
     * A missing playback state counts as not playing.
     */
    private fun isPlaying() = controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING

    @Test
    fun playFromMediaIdPlaysTheChannelStream() {
        // High quality is set before playing, so the expected URL is the channel's hq resource.
        RadioStreamQualityRepository.getInstance(service).setStreamQuality(StreamQuality.HIGH)
        controller.transportControls.playFromMediaId("80s_channel", null)
        assertTrue(describe(), waitFor { isPlaying() })
        // Even when a jingle is queued first, the channel's stream is the last item.
        assertEquals(service.getString(R.string.radio_80er_hq_url), urls().last())
        assertEquals("80s_channel", service.currentChannel.mediaId)
    }

    @Test
    fun switchingChannelRestartsWithTheRightUrl() {
        RadioStreamQualityRepository.getInstance(service).setStreamQuality(StreamQuality.HIGH)
        controller.transportControls.playFromMediaId("80s_channel", null)
        assertTrue(describe(), waitFor { isPlaying() })
        controller.transportControls.playFromMediaId("dance_channel", null)
        // Another channel starts with its jingle, then its stream.
        assertTrue(urls().toString(), waitFor { urls() == listOf(service.getString(R.string.jingle_dance), service.getString(R.string.radio_dance_hq_url)) })
        // Playback must reach the playing state again after the queue is rebuilt.
        assertTrue(describe(), waitFor { isPlaying() })
    }

    @Test
    fun newsPlaysAheadOfTheChannel() {
        RadioStreamQualityRepository.getInstance(service).setStreamQuality(StreamQuality.HIGH)
        controller.transportControls.playFromMediaId("lounge_channel", null)
        assertTrue(describe(), waitFor { isPlaying() })
        controller.transportControls.playFromMediaId("local_news_id", null)
        // The news comes first and is followed by the lounge stream, the channel already playing,
        // with no jingle in between.
        assertTrue(urls().toString(), waitFor { urls() == listOf(service.getString(R.string.media_browser_local_news_url), service.getString(R.string.radio_lounge_hq_url)) })
        assertTrue(describe(), waitFor { isPlaying() })
        // While the news plays, the session describes the news by its media id and its title
        // resource, not by the channel.
        assertEquals("local_news_id", sessionMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
        assertEquals(service.getString(R.string.media_browser_local_news_title), sessionMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
    }
}
