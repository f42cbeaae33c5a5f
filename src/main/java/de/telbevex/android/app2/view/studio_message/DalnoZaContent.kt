/*
 * Binds DalnoZaScreen to the view model of SendDalnoZaActivity. Every argument reads the view
 * model's Compose state, so a change there recomposes the screen. Simple edits go to view model
 * methods by reference. The other callbacks are action objects built with the activity.
 */
package de.telbevex.android.app2.view.studio_message

import androidx.compose.runtime.Composable
import app.ui.DalnoZaScreen
import app.ui.EmailState

/**
 * The message screen on the activity's view model: its state goes in, the actions go to the view
 * model or, where they need the activity, to it.
 */
@Composable
fun DalnoZaContent(activity: SendDalnoZaActivity) {
    val viewModel = activity.viewModel
    // isEnabled is the inverse of isSending, so every input is off while a send runs and comes
    // back when it ends. The privacy and on-air flags are assigned directly because only their
    // setters are public.
    DalnoZaScreen(
        isEnabled = !viewModel.isSending,
        isSending = viewModel.isSending,
        name = viewModel.name,
        onNameChange = RenameAction(activity),
        email = EmailState(viewModel.email, viewModel.emailWrongFormat),
        onEmailChange = viewModel::setUserEmail,
        onEmailFocusLost = viewModel::checkEmail,
        phone = viewModel.phone,
        onPhoneChange = viewModel::setUserPhone,
        place = viewModel.place,
        onPlaceChange = viewModel::setUserPlace,
        message = viewModel.messageText,
        onMessageChange = viewModel::setMessage,
        privacyAccepted = viewModel.privacyAccepted,
        onPrivacyAcceptedChange = { viewModel.privacyAccepted = it },
        onAirAllowed = viewModel.onAirAllowed,
        onOnAirAllowedChange = { viewModel.onAirAllowed = it },
        onSend = viewModel::send,
        onCallStudio = DialPhoneAction(activity),
        attachments = viewModel.attachments,
        onRemoveAttachment = SendMessageAction(activity),
        onPlayChange = SetRecordingStateAction(activity),
        audioState = viewModel.audioState,
        onClose = RequestExitAction(activity),
        onAttach = viewModel::requestAttachment,
        onRecord = TakePhotoOrRequestPermissionAction(activity),
        onDeleteRecording = ResetComposerAction(activity),
        onClearAttachments = ClearAttachmentsAction(activity),
        onDiscardDraft = ResetStateAction(activity),
    )
}
