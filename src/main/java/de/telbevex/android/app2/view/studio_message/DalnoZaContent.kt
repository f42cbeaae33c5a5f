package de.telbevex.android.app2.view.studio_message

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import components.AttachmentItem
import components.AudioControls
import de.telbevex.android.app2.R

/**
 * The message form: text, voice message, up to three photos or videos, contact fields, send,
 * discard the draft and call the studio. Actions go to the activity's view model.
 */
@Composable
fun DalnoZaContent(activity: SendDalnoZaActivity) {
    val viewModel = activity.viewModel
    val enabled = !viewModel.isSending
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.send_title), Modifier.weight(1f), style = MaterialTheme.typography.h6)
            TextButton(onClick = RequestExitAction(activity)) { Text(stringResource(R.string.common_cancel)) }
        }
        OutlinedTextField(
            viewModel.messageText, viewModel::setMessage,
            Modifier.fillMaxWidth().height(140.dp), enabled = enabled,
            label = { Text(stringResource(R.string.send_message_label)) }
        )
        AudioControls(
            isEnabled = enabled,
            audioState = viewModel.audioState,
            onRecord = TakePhotoOrRequestPermissionAction(activity),
            onPlay = SetRecordingStateAction(activity),
            onDelete = ResetComposerAction(activity),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            viewModel.attachments.attachedMedia.forEach {
                AttachmentItem(Modifier.size(96.dp), enabled, it, SendMessageAction(activity))
            }
        }
        if (viewModel.attachments.canAttachMore()) {
            OutlinedButton(onClick = viewModel::requestAttachment, enabled = enabled) {
                Text(stringResource(R.string.send_attach))
            }
        }
        ContactField(viewModel.name, RenameAction(activity), R.string.send_name_label, enabled)
        ContactField(viewModel.email, viewModel::setUserEmail, R.string.send_email_label, enabled, KeyboardType.Email)
        ContactField(viewModel.phone, viewModel::setUserPhone, R.string.send_phone_label, enabled, KeyboardType.Phone)
        ContactField(viewModel.place, viewModel::setUserPlace, R.string.send_place_label, enabled)
        Spacer(Modifier.height(10.dp))
        Button(onClick = viewModel::send, enabled = enabled, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.send_button))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = ResetStateAction(activity), enabled = enabled) { Text(stringResource(R.string.send_discard_draft)) }
            TextButton(onClick = DialPhoneAction(activity)) { Text(stringResource(R.string.send_call_studio)) }
        }
    }
}

@Composable
private fun ContactField(
    value: String,
    onChange: (String) -> Unit,
    label: Int,
    enabled: Boolean,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    OutlinedTextField(
        value, onChange, Modifier.fillMaxWidth(), enabled = enabled, singleLine = true,
        label = { Text(stringResource(label)) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
    )
}
