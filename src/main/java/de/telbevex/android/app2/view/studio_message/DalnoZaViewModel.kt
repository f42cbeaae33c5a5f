/*
 * Holds the message screen's state as Compose state and posts one-shot events through LiveData.
 * Contact fields are written to MessageStorage on every edit. Text, recording and media are stored
 * only by saveDraft and are restored in init. The voice recording moves through AudioState by way
 * of takePhoto, setRecordingState and resetComposer, which own a recorder and a player that
 * onCleared releases. send waits for pending copies, sends through the repo, and clears the draft
 * on success.
 */
package de.telbevex.android.app2.view.studio_message

import android.app.Application
import android.net.Uri
import android.util.Patterns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.MimeTypeResolver
import app.dalnoza.AttachmentWithMimeType
import app.dalnoza.AudioPlayer
import app.dalnoza.AudioRecordingRepo
import app.dalnoza.DalnoZaFiles
import app.dalnoza.MessageStorage
import app.dalnoza.SavedMessage
import app.dalnoza.SendMessageToStudioRepo
import java.io.File
import kotlinx.coroutines.launch

/**
 * State of the "message to the studio" screen: text, contact fields, voice recording and up to
 * three photos or videos; sends them through [SendMessageToStudioRepo] and keeps a draft in
 * [MessageStorage].
 */
class DalnoZaViewModel(application: Application) : AndroidViewModel(application) {

    sealed class DalnoZaEvent {
        /** Choose what to attach; [index] is the number of free slots. */
        data class AttachmentSlot(val index: Int) : DalnoZaEvent()
        object ConfirmDiscard : DalnoZaEvent()
        object ConfirmClose : DalnoZaEvent()
        object ShowToast : DalnoZaEvent()
        object ShowInfo : DalnoZaEvent()
        data class ShowFormattedError(val arg: String) : DalnoZaEvent()
        object AudioCleared : DalnoZaEvent()
    }

    val context get() = getApplication<Application>()
    val repo = SendMessageToStudioRepo(context)
    private val storage = MessageStorage(context)

    /**
     * Only code in this module can post events; everything else sees the read-only events view.
     */
    internal val event = MutableLiveData<DalnoZaEvent?>()
    val events: LiveData<DalnoZaEvent?> = event

    var messageText by mutableStateOf("")
        private set
    /**
     * The contact fields start from values kept in storage, independent of any saved draft.
     */
    var name by mutableStateOf(storage.name.orEmpty())
        private set
    var email by mutableStateOf(storage.email.orEmpty())
        private set
    var phone by mutableStateOf(storage.phoneNumber.orEmpty())
        private set
    var place by mutableStateOf(storage.place.orEmpty())
        private set
    /**
     * Changes go through setAttachments, and the attachments getter always reads this current
     * value.
     */
    private var attachmentsState by mutableStateOf(MediaAttachmentsState.EMPTY)
    val attachments: MediaAttachmentsState get() = attachmentsState
    var audioState by mutableStateOf<AudioState>(AudioState.AttachmentPreviewSample)
        private set
    var isSending by mutableStateOf(false)
        private set
    /** Set when the e-mail field loses the focus with something that is no e-mail address. */
    var emailWrongFormat by mutableStateOf(false)
        private set
    /** The consent to the privacy notice, without which the send button stays off. */
    var privacyAccepted by mutableStateOf(false)
    /** Whether the message may be read out or played on air. */
    var onAirAllowed by mutableStateOf(false)

    /**
     * recordingRepo is non-null exactly while a recording runs, and takePhoto uses this to decide
     * whether to start or stop.
     */
    private var recordingRepo: AudioRecordingRepo? = null
    /**
     * Created at the first playback and reused after that.
     */
    private var audioPlayer: AudioPlayer? = null

    init {
        storage.getSavedMessage()?.let { saved ->
            messageText = saved.messageToStudio.orEmpty()
            // A stored audio path whose file is gone is dropped. An existing file comes back with
            // duration and position set to 0.
            saved.audioFile?.let { File(it) }?.takeIf { it.exists() }?.let {
                audioState = AudioState.AttachmentPickerSettings(it, duration = 0, position = 0)
            }
            // Files are zipped with their saved entries so each one keeps its MIME type after
            // missing files are filtered out. For example, with three saved items and the second
            // file deleted, two attachments remain, carrying the first and third types.
            setAttachments(attachments.copy(attachedMedia = saved.mediaFiles.map { File(it.file) }
                .zip(saved.mediaFiles).filter { it.first.exists() }
                .map { Attachment.DocumentAttachment(it.first, it.second.mimeType) }))
        }
    }

    /** The activity's observer calls this after every value, null too: only an event is cleared. */
    fun consumeEvent() {
        // The guard stops a null that is already set from being set again, which would notify the
        // observer and call this method once more.
        if (event.value != null) event.value = null
    }

    fun setMessage(text: String) {
        messageText = text
    }

    fun rename(name: String) {
        this.name = name
        // Each contact setter writes to storage at once, so these fields persist even when
        // saveDraft is never called.
        storage.name = name
    }

    fun setUserEmail(email: String) {
        this.email = email
        storage.email = email
    }

    /** Checks the e-mail field when it loses the focus; an empty field is fine. */
    fun checkEmail() {
        // An empty field gives false, while "abc" has no @ and gives true. The flag changes only
        // on focus loss, so typing leaves its last value in place.
        emailWrongFormat = email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun setUserPhone(phone: String) {
        this.phone = phone
        storage.phoneNumber = phone
    }

    fun setUserPlace(place: String) {
        this.place = place
        storage.place = place
    }

    fun setAttachments(state: MediaAttachmentsState) {
        attachmentsState = state
    }

    fun addAttachment(attachment: Attachment) {
        // The list is replaced rather than mutated, so the Compose state sees a new value.
        setAttachments(attachments.copy(attachedMedia = attachments.attachedMedia + attachment))
    }

    fun removeAttachment(attachment: Attachment) {
        // minus removes the first equal element, and data-class equality compares every field, so
        // a placeholder matches by both its Uri and its Job.
        setAttachments(attachments.copy(attachedMedia = attachments.attachedMedia - attachment))
    }

    fun clearAttachments() {
        setAttachments(MediaAttachmentsState.EMPTY)
    }

    /** Asks which kind of media to attach, while a slot is free. */
    fun requestAttachment() {
        // With no slot left, nothing is posted.
        if (attachments.canAttachMore()) event.value = DalnoZaEvent.AttachmentSlot(attachments.remainingSlots)
    }

    fun addImages(uris: List<Uri>) = attachPicked(uris)

    fun addVideos(uris: List<Uri>) = attachPicked(uris)

    private fun attachPicked(uris: List<Uri>) {
        // take throws on a negative count, so the count is clamped at 0. With one slot free and
        // three items picked, only the first item is attached.
        val free = uris.take(attachments.remainingSlots.coerceAtLeast(0))
        // The copy runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { AttachPickedImagesJob(free, this@DalnoZaViewModel).invoke(this) }
    }

    /**
     * These fixed MIME types later decide in currentMessage whether a file is stored as a video.
     */
    fun addPhoto(file: File) = addAttachment(Attachment.DocumentAttachment(file, "image/jpeg"))

    fun addVideo(file: File) = addAttachment(Attachment.DocumentAttachment(file, "video/mp4"))

    /** The record button: starts the voice recording, or stops it and keeps the file. */
    fun takePhoto() {
        val recording = recordingRepo
        if (recording == null) {
            // Starting a new recording first stops playback and deletes any earlier recording
            // file.
            resetComposer()
            // The callback replaces the state with the elapsed time each time it reports.
            recordingRepo = AudioRecordingRepo(context) { audioState = AudioState.Recording(it) }
                .also { it.startRecording() }
            audioState = AudioState.Recording(0)
            return
        }
        // The field is cleared before stopping, so a tap during the stop starts a new recording
        // rather than stopping twice.
        recordingRepo = null
        viewModelScope.launch {
            audioState = try {
                val file = recording.stopRecording()
                AudioState.AttachmentPickerSettings(file, duration = recording.getAudioFileDuration(), position = 0)
            } catch (e: AudioRecordingRepo.RecordingStopException) {
                AudioState.AttachmentPreviewSample
            }
        }
    }

    /** Plays or pauses the recorded voice message. */
    fun setRecordingState(isPlaying: Boolean) {
        // Nothing happens unless a finished recording exists.
        val recorded = audioState as? AudioState.AttachmentPickerSettings ?: return
        // The callbacks read audioState again, so they change nothing once the recording has been
        // deleted or replaced.
        val player = audioPlayer ?: AudioPlayer(context, onProgress = { position ->
            (audioState as? AudioState.AttachmentPickerSettings)?.let { audioState = it.copy(position = position) }
        }, onPlaybackEnded = { playing ->
            (audioState as? AudioState.AttachmentPickerSettings)?.let { audioState = it.copy(isPlaying = playing) }
        }).also { audioPlayer = it }
        if (isPlaying) {
            player.playFile(recorded.file)
            player.startProgressTimer()
        } else {
            player.pause()
        }
        // isPlaying is set right away from the state read at the start, before any player
        // callback.
        audioState = recorded.copy(isPlaying = isPlaying)
    }

    /** Deletes the voice recording. */
    fun resetComposer() {
        // Playback stops before the file is deleted.
        audioPlayer?.stop()
        recordingRepo?.releaseRecorder()
        recordingRepo = null
        (audioState as? AudioState.AttachmentPickerSettings)?.file?.delete()
        audioState = AudioState.AttachmentPreviewSample
    }

    /** Asks before the draft is thrown away. */
    fun resetState() {
        event.value = DalnoZaEvent.ConfirmDiscard
    }

    fun send() {
        val audioFile = (audioState as? AudioState.AttachmentPickerSettings)?.file
        // Blank counts as empty, so "  " with no recording and no media shows the toast and sends
        // nothing.
        if (messageText.isBlank() && audioFile == null && attachments.attachedMedia.isEmpty()) {
            event.value = DalnoZaEvent.ShowToast
            return
        }
        // The flag keeps the screen disabled until the send returns, on success or failure.
        isSending = true
        viewModelScope.launch {
            // Pending copies are awaited, and the list is then read again, so only entries that
            // are DocumentAttachment at that point are sent.
            attachments.attachedMedia.filterIsInstance<Attachment.EmptyAttachment>().forEach { it.job.join() }
            val media = attachments.attachedMedia.filterIsInstance<Attachment.DocumentAttachment>()
                .map { AttachmentWithMimeType(it.file, it.mimeType) }
            val sent = repo.sendMessageToStudio(name, email, phone, place, messageText, audioFile, media)
            isSending = false
            // Only a successful send clears the draft; after a failure everything stays for
            // another try.
            if (sent) {
                clearDraft()
                event.value = DalnoZaEvent.ConfirmClose
            } else {
                event.value = DalnoZaEvent.ShowInfo
            }
        }
    }

    private fun currentMessage() = SavedMessage(
        messageToStudio = messageText,
        audioFile = (audioState as? AudioState.AttachmentPickerSettings)?.file?.path,
        mediaFiles = ArrayList(attachments.attachedMedia.filterIsInstance<Attachment.DocumentAttachment>().map {
            // A MIME type of "video/mp4" gives PICKED_VIDEO and "image/jpeg" gives PICKED_IMAGE.
            // Placeholders are not included.
            SavedMessage.MediaFile(
                it.file.path, it.mimeType,
                if (it.mimeType.startsWith("video")) SavedMessage.MediaType.PICKED_VIDEO else SavedMessage.MediaType.PICKED_IMAGE
            )
        }),
        userName = name,
        userEmail = email,
        userPhone = phone,
        cityName = place,
    )

    /** Something was entered that the stored draft does not hold yet. */
    fun hasUnsavedChanges(): Boolean {
        val hasContent = messageText.isNotBlank() || audioState is AudioState.AttachmentPickerSettings ||
            attachments.attachedMedia.isNotEmpty()
        // Contact fields alone do not count as content. The current message is compared by equals
        // with the stored draft, which is null when none exists.
        return hasContent && currentMessage() != storage.getSavedMessage()
    }

    fun saveDraft() {
        storage.saveMessage(currentMessage())
    }

    fun discardDraft() {
        // resetComposer stops playback and deletes the recording file before clearDraft resets the
        // rest.
        resetComposer()
        clearDraft()
    }

    private fun clearDraft() {
        // Saving null removes the stored draft.
        storage.saveMessage(null)
        messageText = ""
        audioState = AudioState.AttachmentPreviewSample
        clearAttachments()
        DalnoZaFiles.clearCache(context)
    }

    override fun onCleared() {
        // Releases the player and any recorder still running when the view model is destroyed.
        audioPlayer?.release()
        recordingRepo?.releaseRecorder()
    }
}
