/*
 * Lays out the recording and attachment buttons in three rows and leaves every action to the
 * caller. The first row depends on audioState, the second holds attach and clear-all, and the last
 * discards the draft. isEnabled switches all buttons off at once, and attach also needs canAttach.
 * Nothing is changed here, so the caller must pass a new audioState after each callback.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.studio_message.AudioState

/**
 * The row under the message (AddAttachmentRow): record / stop, then play or pause the recording
 * and delete it; attach a photo or video while a slot is free, remove all of them, discard the
 * draft.
 */
@Composable
fun AudioControls(
    canAttach: Boolean,
    isEnabled: Boolean,
    onAttach: () -> Unit,
    onRecord: () -> Unit,
    onDelete: () -> Unit,
    onClearAttachments: () -> Unit,
    onPlay: (Boolean) -> Unit,
    onDiscardDraft: () -> Unit,
    audioState: AudioState,
) {
    Column {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Recording shows the elapsed seconds and the stop button, and
            // AttachmentPickerSettings carries the playback state of a finished recording. Every
            // other state only offers recording, which calls the same onRecord as stop.
            when (audioState) {
                is AudioState.Recording -> {
                    // time is divided by 1000 and cut to whole seconds, so 65400 shows 65.
                    Text(stringResource(R.string.send_recording, (audioState.time / 1000).toInt()))
                    OutlinedButton(onClick = onRecord, enabled = isEnabled) { Text(stringResource(R.string.send_record_stop)) }
                }
                is AudioState.AttachmentPickerSettings -> {
                    // onPlay receives the wanted state, not the current one: true starts playback
                    // and false pauses it.
                    OutlinedButton(onClick = { onPlay(!audioState.isPlaying) }, enabled = isEnabled) {
                        Text(stringResource(if (audioState.isPlaying) R.string.send_pause else R.string.send_play))
                    }
                    // position and duration are divided by 1000 to show seconds.
                    Text("${audioState.position / 1000} / ${audioState.duration / 1000} s")
                    TextButton(onClick = onDelete, enabled = isEnabled) { Text(stringResource(R.string.send_delete_audio)) }
                }
                else -> OutlinedButton(onClick = onRecord, enabled = isEnabled) { Text(stringResource(R.string.send_record)) }
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedButton(onClick = onAttach, enabled = isEnabled && canAttach) { Text(stringResource(R.string.send_attach)) }
            TextButton(onClick = onClearAttachments, enabled = isEnabled) { Text(stringResource(R.string.send_clear_attachments)) }
        }
        TextButton(onClick = onDiscardDraft, enabled = isEnabled) { Text(stringResource(R.string.send_discard_draft)) }
    }
}
