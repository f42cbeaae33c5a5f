package de.telbevex.android.app2.view.studio_message

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Leaving the message screen with something entered and keeping it as a draft. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendDalnoZaActivityTest {

    private val started = mutableListOf<ActivityController<SendDalnoZaActivity>>()

    private fun open(): SendDalnoZaActivity =
        Robolectric.buildActivity(SendDalnoZaActivity::class.java).also { started += it }.setup().get()

    @After
    fun closeAll() {
        started.forEach { it.pause().stop().destroy() }
    }

    private fun leaveWith(text: String, button: Int) {
        val activity = open()
        activity.viewModel.setMessage(text)
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    private fun texts(view: View): List<String> = when (view) {
        is RootForTest -> ArrayList<String>().also { out ->
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out.add(it.text) }
                node.children.forEach { walk(it) }
            }
            walk(view.semanticsOwner.unmergedRootSemanticsNode)
        }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The screen's labels come from resources the code names by number. */
    @Test
    fun screenShowsTheFormWithItsLabels() {
        val activity = open()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = texts(activity.window.decorView)

        assertTrue(shown.toString(), shown.containsAll(listOf(
            "Nachricht ans Studio", "Deine Nachricht", "Sprachnachricht aufnehmen", "Name", "E-Mail", "Telefon",
            "Ort", "Datenschutz", "Im Programm", "Senden", "Studio anrufen",
        )))
    }

    @Test
    fun draftSurvivesLeavingAndComingBack() {
        leaveWith("Gruß an die Frühschicht", DialogInterface.BUTTON_NEGATIVE)

        assertEquals("Gruß an die Frühschicht", open().viewModel.messageText)
    }
}
