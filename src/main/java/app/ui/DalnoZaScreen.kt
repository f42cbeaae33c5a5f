/*
 * Builds the message-to-the-studio screen and small pieces it uses. DalnoZaScreen keeps no state
 * of its own: every value and callback comes from the caller and is split across the grid's three
 * parts (header, attachment items, footer). The attach check is done once and decides both the
 * info panel and the attach button. Sending is offered only while the form is enabled and the
 * privacy consent is given. SettingSwitch and OptionButton are the consent rows and the busy-aware
 * buttons.
 */
package app.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.AppTopBar
import composables.DalnoZaGridLayout
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.studio_message.Attachment
import de.telbevex.android.app2.view.studio_message.AudioState
import de.telbevex.android.app2.view.studio_message.MediaAttachmentsState

/**
 * The message to the studio: a grid whose header holds the message and the voice recording, whose
 * items are the attached photos and videos and whose footer holds the contact fields, the
 * consents, send and the call to the studio.
 */
@Composable
fun DalnoZaScreen(
    isEnabled: Boolean,
    isSending: Boolean,
    name: String,
    onNameChange: (String) -> Unit,
    email: EmailState,
    onEmailChange: (String) -> Unit,
    onEmailFocusLost: () -> Unit,
    phone: String,
    onPhoneChange: (String) -> Unit,
    place: String,
    onPlaceChange: (String) -> Unit,
    message: String,
    onMessageChange: (String) -> Unit,
    privacyAccepted: Boolean,
    onPrivacyAcceptedChange: (Boolean) -> Unit,
    onAirAllowed: Boolean,
    onOnAirAllowedChange: (Boolean) -> Unit,
    onSend: () -> Unit,
    onCallStudio: () -> Unit,
    attachments: MediaAttachmentsState,
    onRemoveAttachment: (Attachment) -> Unit,
    onPlayChange: (Boolean) -> Unit,
    audioState: AudioState,
    onClose: () -> Unit,
    onAttach: () -> Unit,
    onRecord: () -> Unit,
    onDeleteRecording: () -> Unit,
    onClearAttachments: () -> Unit,
    onDiscardDraft: () -> Unit,
) {
    // The focus manager is handed to the header so the message field's Done key can clear focus
    // through FocusResetAction.
    val focusManager = LocalFocusManager.current
    // Computed once. It is negated for the header's info panel and passed as is for the attach
    // button, so the panel shows exactly when attaching is not possible.
    val canAttach = attachments.canAttachMore()
    // The top bar shows a close X (showClose is true), and that X calls onClose.
    Scaffold(topBar = { AppTopBar(R.string.send_title, true, onClose = onClose) }) { padding ->
        DalnoZaGridLayout(
            Modifier.padding(padding),
            // The header's fields keep the names they came with; in the order of
            // components.AudioControls they are: the info panel once no slot is free, the message,
            // attach, record, delete the recording, remove all media, play or pause, discard.
            DalnoZaScreenContent(
                !canAttach, 0, message, onMessageChange, isEnabled, 0, canAttach,
                onAttach, onRecord, onDeleteRecording, onClearAttachments, onPlayChange, onDiscardDraft, audioState, 0,
                focusManager,
            ),
            MessageGridItems(attachments, isEnabled, onRemoveAttachment, 0),
            MessageFormContent(
                attachments, name, onNameChange, isEnabled, 0, onEmailFocusLost, email, onEmailChange,
                phone, onPhoneChange, place, onPlaceChange, 0,
                privacyAccepted, onPrivacyAcceptedChange, onAirAllowed, onOnAirAllowedChange,
                isSending, isEnabled && privacyAccepted, onSend, onCallStudio,
            ),
            currentComposer, 0, 0,
        )
    }
}

/** A consent with its switch: a title and a text in two parts. */
@Composable
fun SettingSwitch(
    @StringRes title: Int,
    @StringRes text: Int,
    @StringRes textEnd: Int,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The text column takes all the width left over (weight 1f), which pushes the switch to the
    // right edge.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(title), fontWeight = FontWeight.Bold)
            // The two text parts are joined with one space and shown in a smaller font under the
            // bold title.
            Text(stringResource(text) + " " + stringResource(textEnd), fontSize = 13.sp)
        }
        // When enabled is false the switch ignores taps but still shows its state.
        Switch(checked, onCheckedChange, enabled = enabled)
    }
}

/** A button that shows a spinner instead of its text while [isBusy]. */
@Composable
fun OptionButton(modifier: Modifier, text: String, isBusy: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The button is disabled while busy, so it cannot be tapped twice. For example, enabled=true
    // and isBusy=true gives a disabled button.
    Button(onClick, modifier, enabled = enabled && !isBusy) {
        // A 20 dp spinner takes the text's place, so the button keeps roughly its size.
        if (isBusy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text(text)
    }
}
