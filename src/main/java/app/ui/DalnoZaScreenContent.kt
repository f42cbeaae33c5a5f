/*
 * Supplies the content of one lazy grid item as a composable lambda taking a grid item scope, a
 * composer and change bits. It lays out a column with an animated info panel, a multi-line message
 * field and the audio and attachment controls. invoke only forwards to renderContent.
 * renderContent may skip the whole body, and otherwise brackets it with trace events while tracing
 * is on. The caller owns the text: it is read from messageText and edits go back through
 * onMessageChange.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope as q_2
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager as g_2
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import components.AudioControls
import de.telbevex.android.app2.view.studio_message.AudioState
import de.telbevex.android.app2.view.studio_message.DalnoZaComposables

class DalnoZaScreenContent(
    val isSwitchChecked: Boolean,
    val switchFlags: Int,
    val messageText: String,
    val onMessageChange: (String) -> Unit,
    val isEnabled: Boolean,
    val contentFlags: Int,
    val isAttachEnabled: Boolean,
    val onAttach: () -> Unit,
    val onCamera: () -> Unit,
    val onGallery: () -> Unit,
    val onRecord: () -> Unit,
    val onSwitchChanged: (Boolean) -> Unit,
    val onSend: () -> Unit,
    val audioState: AudioState,
    val audioFlags: Int,
    val focusRequester: g_2,
) : Function3<q_2, l_2, Int, Unit> {
    override fun invoke(target: q_2, composer: l_2, flags: Int) {
        renderContent(target, composer, flags)
    }

    fun renderContent(target: q_2, composer: l_2, flags: Int) {
        // Example: flags = 16 gives 16 and 0x51 = 16, so with a skipping composer the previous
        // output is kept. flags = 17 gives 17 and always renders.
        if ((flags and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The guarded traceEventEnd after the body matches this start, and the skip path returns
        // before either call.
        if (isTraceInProgress()) {
            traceEventStart(
                206512883,
                flags,
                -1,
                "de.telbevex.android.app2.view.studio_message.DalnoZaScreen.<anonymous>.<anonymous> (DalnoZaScreen.kt:102)"
            )
        }
        // A column: a fixed 20 dp spacer at the top, the info panel, the message field, the
        // attachment row and a 10 dp spacer.
        composer.runBody {
            Column(Modifier) {
                Spacer(Modifier.height(20.dp))
                // The panel animates in while isSwitchChecked is true and out when it turns false,
                // and switchInfoContent's composable runs in that visibility scope.
                AnimatedVisibility(isSwitchChecked) {
                    DalnoZaComposables.switchInfoContent()(this, currentComposer, 0)
                }

                val textModifier = Modifier.fillMaxWidth().height(140.dp)
                // Pressing Done on the keyboard runs a FocusResetAction built from focusRequester,
                // which is typed as a FocusManager.
                val focusAction = FocusResetAction(focusRequester)
                val textStyle = KeyboardActions(onDone = focusAction)
                val keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
                val labelComposable = DalnoZaComposables.messageLabel()

                // The field is 140 dp tall, multi-line and sentence-capitalised. isEnabled also
                // goes to AudioControls, so both are disabled together.
                OutlinedTextField(
                    messageText,
                    onMessageChange,
                    textModifier, isEnabled, label = { labelComposable(currentComposer, 0) },
                    isError = false, keyboardOptions = keyboardOptions, keyboardActions = textStyle, singleLine = false,
                )
                Spacer(Modifier.height(15.dp))
                val attachmentModifier = Modifier
                AudioControls(
                    isAttachEnabled,
                    isEnabled,
                    onAttach, onCamera, onGallery, onRecord, onSwitchChanged, onSend, audioState,
                )
                Spacer(attachmentModifier.height(10.dp))
            }
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
