/*
 * Starts SettingsActivity with the looper paused, settles its compose content, and clicks list
 * rows by their text through ComposeTree. Before each test a measurement server is registered and
 * its recorded events are cleared, so the last test can check that nothing was sent after the
 * tracking opt-out. Results are read from the rendered texts, the latest dialog and
 * SettingsManager.
 */
package de.telbevex.android.app2.view.settings

import android.app.Application
import de.telbevex.android.manager.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import server.MeasurementHandler
import server.StandInServer

/** The settings screens open from the list: about us, a legal page, the consent layer; the tracking opt-out. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SettingsActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A server is registered for every test, and clear empties whatever earlier tests
        // recorded.
        MeasurementHandler.register(StandInServer.start())
        MeasurementHandler.clear()
    }

    private fun start(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Settling is needed because the looper is paused and the compose content has not drawn
        // yet.
        ComposeTree.settle()
        return activity
    }

    @Test
    fun listShowsTitleAndRows() {
        val texts = ComposeTree.texts(start())
        assertTrue(texts.toString(), texts.containsAll(listOf("Einstellungen", "About us", "Data protection", "Help")))
    }

    @Test
    fun aboutUsOpensFromTheList() {
        val activity = start()
        // The about page opens in the same activity, since its texts are read from it right after
        // the click.
        ComposeTree.click(activity, "About us")
        val texts = ComposeTree.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Über uns", "Impressum", "Radio Telbevex GmbH")))
    }

    @Test
    fun termsOfUseOpenAsWebPage() {
        val activity = start()
        ComposeTree.click(activity, "Terms of use")
        assertTrue(ComposeTree.texts(activity).contains("Nutzungsbedingungen"))
    }

    @Test
    fun dataProtectionOpensTheConsentSecondLayer() {
        val activity = start()
        ComposeTree.click(activity, "Data protection")
        // The consent layer is checked as a showing dialog, not as compose text.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun trackingSwitchStopsTheMeasurement() {
        val activity = start()
        // Tapping the row switches tracking off; the stored setting is read back through a fresh
        // SettingsManager.
        ComposeTree.click(activity, "Reichweitenmessung")
        assertFalse(SettingsManager(app).isGoogleTracking)
        // About us is a tracked screen: after the opt-out its view reaches no endpoint.
        ComposeTree.click(activity, "About us")
        // Waits one real second so that any request from the tracked screen has time to arrive
        // before the event list is read.
        Thread.sleep(1_000)
        assertEquals(emptyList<String>(), MeasurementHandler.events())
    }
}
