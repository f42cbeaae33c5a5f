package de.telbevex.android.core

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import data.TrackingService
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
import server.MeasurementHandler
import server.StandInServer
import tracking.ScreenTracker

/** Audience measurement: a screen view reaches the server; none after the opt-out, again after opt-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeasurementTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MeasurementHandler.register(StandInServer.start())
        MeasurementHandler.clear()
        // `Measurement` is created only after the handler is ready, so no event can be lost or
        // carried over from an earlier test.
        Measurement(app)
    }

    /**
     * Each call uses a fresh activity and idles the main looper so the composition and its effects
     * actually run.
     */
    private fun showScreen(name: String) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ScreenTracker.TrackScreen(name) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits up to 5 s for `count` events, then waits another 200 ms. That extra pause lets surplus
     * events arrive, so the exact-size assertions also catch extra sends. When nothing arrives,
     * the full 5 s elapses.
     */
    private fun awaitEvents(count: Int): List<String> {
        val until = System.currentTimeMillis() + 5_000
        while (MeasurementHandler.events().size < count && System.currentTimeMillis() < until) Thread.sleep(20)
        Thread.sleep(200)
        return MeasurementHandler.events()
    }

    @Test
    fun screenViewReachesBothEndpoints() {
        showScreen("Über-uns")
        val events = awaitEvents(2)
        assertEquals(events.toString(), 2, events.size)
        // Each event string starts with its endpoint's prefix, so the two asserts demand one event
        // for each endpoint.
        assertTrue(events.any { it.startsWith("iol ") && it.contains("\"category\":\"Über-uns\"") })
        assertTrue(events.any { it.startsWith("iomb ") && it.contains("\"category\":\"Über-uns\"") })
    }

    @Test
    fun noEventsAfterOptOutAndAgainAfterOptIn() {
        TrackingService.disable(app)
        showScreen("Wecker-Ton")
        // Asking for one event makes the helper wait out its whole timeout, giving a late event
        // every chance to show up.
        assertEquals(0, awaitEvents(1).size)

        TrackingService.enable(app)
        showScreen("Wecker-Ton")
        // Nothing was recorded while tracking was disabled, so the two events counted here come
        // only from the second screen view.
        assertEquals(2, awaitEvents(2).size)
    }
}
