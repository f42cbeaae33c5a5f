/*
 * Builds SendDalnoZaActivity under Robolectric, reads its compose semantics, and acts on it
 * through back presses, dialog buttons and click actions. Every controller it builds goes into
 * started, and the @After pauses, stops and destroys each one so no activity outlives its test.
 * The tests check the labels, that the send button waits for the privacy flag, the attach dialog,
 * and that a draft is kept on leaving.
 */
package de.telbevex.android.app2.view.studio_message

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    /**
     * Adds the controller to started before setup runs, so it is torn down even if a later step
     * fails.
     */
    private fun open(): SendDalnoZaActivity =
        Robolectric.buildActivity(SendDalnoZaActivity::class.java).also { started += it }.setup().get()

    @After
    fun closeAll() {
        started.forEach { it.pause().stop().destroy() }
    }

    /**
     * Enters text, presses back, answers the dialog that appears with the given button, and checks
     * that the activity then finishes.
     */
    private fun leaveWith(text: String, button: Int) {
        val activity = open()
        activity.viewModel.setMessage(text)
        // Presses back through the dispatcher; with text entered, the next line expects a dialog
        // to be showing.
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Runs the work posted by the button click so the finish is visible.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    /**
     * Collects the semantics nodes of every compose root in the window in pre-order, unlike
     * ComposeTree, which stops at the first root.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> ArrayList<SemanticsNode>().also { out ->
            fun walk(node: SemanticsNode) {
                out.add(node)
                node.children.forEach { walk(it) }
            }
            walk(view.semanticsOwner.unmergedRootSemanticsNode)
        }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the texts of this node and all its descendants, so a button whose label sits in a
     * child node still matches.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    /**
     * The same traversal as nodes, but reduced to the text entries of every node.
     */
    private fun texts(view: View) = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /** Whether the button showing [label] can be clicked. */
    private fun isEnabled(view: View, label: String): Boolean = nodes(view)
        .last { it.config.contains(SemanticsActions.OnClick) && label in it.texts() }
        .config.contains(SemanticsProperties.Disabled).not()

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
    fun sendingWaitsForThePrivacyConsent() {
        val withoutConsent = open()
        shadowOf(Looper.getMainLooper()).idle()
        // Without consent, the Senden button carries the Disabled property.
        assertFalse(isEnabled(withoutConsent.window.decorView, "Senden"))

        // Built step by step so that privacyAccepted can be set between create and start.
        val controller = Robolectric.buildActivity(SendDalnoZaActivity::class.java).also { started += it }.create()
        controller.get().viewModel.privacyAccepted = true
        // Runs the rest of the lifecycle that setup would run, since create has already happened.
        val withConsent = controller.start().postCreate(null).resume().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(isEnabled(withConsent.window.decorView, "Senden"))
    }

    /** The attach button's event reaches the activity once and asks which kind of media to attach. */
    @Test
    fun attachButtonAsksForTheKindOfMedia() {
        val activity = open()
        shadowOf(Looper.getMainLooper()).idle()

        // Takes the last clickable node whose subtree holds the label; in pre-order this favours
        // the innermost match.
        nodes(activity.window.decorView).last { it.config.contains(SemanticsActions.OnClick) && "Foto oder Video anhängen" in it.texts() }
            .config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()

        // The chooser dialog that opens lists four entries.
        assertEquals(4, (ShadowDialog.getLatestDialog() as AlertDialog).listView.count)
    }

    @Test
    fun draftSurvivesLeavingAndComingBack() {
        // Leaves with the negative button, and the next activity opened must then start with the
        // same text.
        leaveWith("Gruß an die Frühschicht", DialogInterface.BUTTON_NEGATIVE)

        assertEquals("Gruß an die Frühschicht", open().viewModel.messageText)
    }
}
