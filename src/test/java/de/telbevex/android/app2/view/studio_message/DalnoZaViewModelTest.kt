/*
 * Drives DalnoZaViewModel directly with the real application, and checks sends against the server
 * that StudioMessageHandler.register() returns. Sends, recordings and copies finish later.
 * awaitEvent and the inline loops therefore alternate between idling the main looper and short
 * real sleeps until the state changes or ten seconds pass. A draft saved by one view model is read
 * back by constructing another, which shows that it is persisted and not only held in memory.
 */
package de.telbevex.android.app2.view.studio_message

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import de.telbevex.android.app2.view.studio_message.DalnoZaViewModel.DalnoZaEvent
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StudioMessageHandler

/** The message to the studio: sending to the stand-in server, the empty-message rule, the draft. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DalnoZaViewModelTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The draft is kept in preferences, which outlive a test here. */
    @Before
    fun noDraft() {
        // Uses commit, not apply, so the clearing is written before the test body runs.
        app.getSharedPreferences("message_to_studio", 0).edit().clear().commit()
    }

    /**
     * Returns the first event, or null when none appears within ten seconds; the caller's
     * assertEquals then fails and shows null.
     */
    private fun awaitEvent(viewModel: DalnoZaViewModel): DalnoZaEvent? {
        val until = System.currentTimeMillis() + 10_000
        while (viewModel.events.value == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.events.value
    }

    /**
     * Rewrites the same file with the same four bytes on every call, so two calls give equal
     * files.
     */
    private fun photo(): File = File(app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

    @Test
    fun sendingPostsTextContactAndAttachmentToTheServer() {
        val server = StudioMessageHandler.register()
        val viewModel = DalnoZaViewModel(app)
        viewModel.setMessage("Grüße ans Studio")
        viewModel.rename("Anna")
        viewModel.setUserEmail("anna@example.org")
        viewModel.setUserPhone("0511 42")
        viewModel.setUserPlace("Hannover")
        viewModel.addPhoto(photo())

        viewModel.send()

        // ConfirmClose is the event the test expects from a successful send.
        assertEquals(DalnoZaEvent.ConfirmClose, awaitEvent(viewModel))
        // single() also proves that exactly one request reached the server.
        val message = server.messages().single()
        assertEquals("Grüße ans Studio", message.fields["text"])
        assertEquals("Anna", message.fields["author"])
        assertEquals("anna@example.org", message.fields["email"])
        assertEquals("0511 42", message.fields["phone"])
        assertEquals("Hannover", message.fields["city"])
        // The cat field is filled in without any input from the test.
        assertEquals("UserMessage", message.fields["cat"])
        // The photo arrives as file1, with its bytes and its file name unchanged.
        assertEquals(listOf<Byte>(1, 2, 3, 4), message.files["file1"]!!.data.toList())
        assertEquals("photo.jpg", message.files["file1"]!!.fileName)
        // a sent message leaves no draft behind
        assertEquals("", DalnoZaViewModel(app).messageText)
    }

    @Test
    fun voiceMessageIsRecordedAndSentWithTheMessage() {
        val server = StudioMessageHandler.register()
        val viewModel = DalnoZaViewModel(app)
        // the record button starts the recording, and stops it a second later
        viewModel.takePhoto()
        // One real second passes between the two calls, and the recorded duration is then expected
        // to be exactly 1000.
        Thread.sleep(1000)
        viewModel.takePhoto()
        val until = System.currentTimeMillis() + 10_000
        // Stopping finishes later, so the test polls until audioState becomes
        // AttachmentPickerSettings or ten seconds pass; the cast below fails if that never
        // happens.
        while (viewModel.audioState !is AudioState.AttachmentPickerSettings && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val recorded = viewModel.audioState as AudioState.AttachmentPickerSettings
        assertEquals(1000, recorded.duration)
        // The bytes are read before sending because the file no longer exists afterwards.
        val recording = recorded.file.readBytes().toList()

        viewModel.send()

        assertEquals(DalnoZaEvent.ConfirmClose, awaitEvent(viewModel))
        // The recording arrives byte for byte under the part name mp3.
        assertEquals(recording, server.messages().single().files["mp3"]!!.data.toList())
        // the sent draft's files are cleared with it
        assertFalse(recorded.file.exists())
    }

    @Test
    fun emptyMessageIsRefused() {
        val server = StudioMessageHandler.register()
        val viewModel = DalnoZaViewModel(app)
        // A message of whitespace only counts as empty.
        viewModel.setMessage("   ")
        viewModel.rename("Anna")

        viewModel.send()

        // The refusal is immediate: the toast event is already set with no waiting, no send is in
        // progress, and the server has received nothing.
        assertEquals(DalnoZaEvent.ShowToast, viewModel.events.value)
        assertFalse(viewModel.isSending)
        assertTrue(server.messages().isEmpty())
    }

    @Test
    fun draftSurvivesLeavingAndComingBack() {
        val first = DalnoZaViewModel(app)
        first.setMessage("Bitte spielt mein Lied")
        first.addPhoto(photo())
        assertTrue(first.hasUnsavedChanges())
        first.saveDraft()

        val again = DalnoZaViewModel(app)

        assertEquals("Bitte spielt mein Lied", again.messageText)
        // The restored attachment must equal a DocumentAttachment for the same file with type
        // image/jpeg, so the comparison rests on Attachment's equality.
        assertEquals(listOf(Attachment.DocumentAttachment(photo(), "image/jpeg")), again.attachments.attachedMedia)
        // A draft that has just been restored counts as saved.
        assertFalse(again.hasUnsavedChanges())
    }

    @Test
    fun discardClearsTheDraft() {
        val first = DalnoZaViewModel(app)
        first.setMessage("Entwurf")
        first.saveDraft()

        first.discardDraft()

        assertEquals("", first.messageText)
        // Both the text and the attachments are also gone for a newly constructed view model.
        assertEquals("", DalnoZaViewModel(app).messageText)
        assertTrue(DalnoZaViewModel(app).attachments.attachedMedia.isEmpty())
    }

    @Test
    fun emailIsCheckedWhenItsFieldLosesTheFocus() {
        val viewModel = DalnoZaViewModel(app)
        // checkEmail sets emailWrongFormat from the current address; an address without a domain
        // is flagged.
        viewModel.setUserEmail("anna@")
        viewModel.checkEmail()
        assertTrue(viewModel.emailWrongFormat)

        viewModel.setUserEmail("anna@example.org")
        viewModel.checkEmail()
        assertFalse(viewModel.emailWrongFormat)

        // An empty address is not flagged.
        viewModel.setUserEmail("")
        viewModel.checkEmail()
        assertFalse(viewModel.emailWrongFormat)
    }

    @Test
    fun pickedImageIsCopiedIntoTheMessage() {
        val uri = Uri.parse("content://de.telbevex.test.gallery/images/7")
        // The shadow resolver serves these three bytes when the URI is opened.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(9, 8, 7)))
        val viewModel = DalnoZaViewModel(app)

        viewModel.addImages(listOf(uri))

        val until = System.currentTimeMillis() + 10_000
        // The copy completes later, so the loop waits for the first attachment to become a
        // DocumentAttachment.
        while (viewModel.attachments.attachedMedia.firstOrNull() !is Attachment.DocumentAttachment &&
            System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val copied = viewModel.attachments.attachedMedia.single() as Attachment.DocumentAttachment
        assertEquals(listOf<Byte>(9, 8, 7), copied.file.readBytes().toList())
        // One attachment leaves 2 slots, so three fit in total.
        assertEquals(2, viewModel.attachments.remainingSlots)
    }
}
