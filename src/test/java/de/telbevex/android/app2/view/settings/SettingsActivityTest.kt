package de.telbevex.android.app2.view.settings

import android.app.Application
import app.common.UsercentricsHelper
import de.telbevex.android.core.Measurement
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** The settings screens open from the list: about us, a legal page, the consent layer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SettingsActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Measurement(app)
        UsercentricsHelper.initialize(app)
    }

    private fun start(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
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
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
