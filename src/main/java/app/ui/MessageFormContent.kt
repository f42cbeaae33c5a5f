/*
 * Builds one grid item's content as a vertical form: an optional top gap, four single-line text
 * fields, two setting switches, a hint text, an option button and a centred outlined send button.
 * Each field shows a constructor value and reports edits through its matching callback, so all
 * form state lives with the caller. The only state held here is a remembered focus flag for the
 * title field, which FocusChangeHandler uses to call onFocusLost once each time that field loses
 * focus.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope as q_2
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.MutableState as X_2
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState as p_2
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.telbevex.android.app2.view.studio_message.MediaAttachmentsState
import de.telbevex.android.app2.view.studio_message.DalnoZaComposables
import theme.HintColor

/**
 * Entry content for the form of message screen.
 */
class MessageFormContent(
    val attachments: MediaAttachmentsState,
    val subject: String,
    val onSubjectChange: (String) -> Unit,
    val isEnabled: Boolean,
    val flags: Int,
    val onFocusLost: () -> Unit,
    val fieldState: EmailState,
    val onTitleChange: (String) -> Unit,
    val bodyText: String,
    val onBodyChange: (String) -> Unit,
    val extraText: String,
    val onExtraChange: (String) -> Unit,
    val extraFlags: Int,
    val showA: Boolean,
    val onToggleA: (Boolean) -> Unit,
    val showB: Boolean,
    val onToggleB: (Boolean) -> Unit,
    val showC: Boolean,
    val enableC: Boolean,
    val onCancel: () -> Unit,
    val onConfirm: () -> Unit,
) : Function3<q_2, l_2, Int, Unit> {
    /**
     * invoke forwards to renderForm so the object can be passed wherever a grid item content
     * lambda is expected.
     */
    override fun invoke(scope: q_2, composer: l_2, changed: Int) = renderForm(scope, composer, changed)

    fun renderForm(scope: q_2, composer: l_2, changed: Int) {
        // Example: changed = 16 with a skipping composer leaves the form as last composed. Any
        // other masked value, such as changed = 17, renders it.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1078115467, changed, -1, "de.telbevex.android.app2.view.studio_message.DalnoZaScreen.<anonymous>.<anonymous> (DalnoZaScreen.kt:170)")
        }
        composer.runBody {
            Column(Modifier) {
                // The top spacer appears only when attachments exist.
                if (attachments.attachedMedia.isNotEmpty()) {
                    Spacer(Modifier.height(20.dp))
                }

                val subjectModifier = Modifier.fillMaxWidth()
                // Words capitalises each word of the subject, and ImeAction.Next sends the
                // keyboard's action key on to the following field.
                val subjectKeyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Next)
                val composables = DalnoZaComposables
                val subjectLabel = composables.subjectLabel()

                OutlinedTextField(
                    subject,
                    onSubjectChange,
                    subjectModifier,
                    isEnabled,
                    label = { subjectLabel(currentComposer, 0) },
                    isError = false,
                    keyboardOptions = subjectKeyboardOptions,
                    singleLine = true,
                )
                Spacer(Modifier.height(10.dp))

                // It is remembered across recompositions and starts at false, so the first focus
                // gain counts as a change without reporting a loss.
                val focusState = remember { mutableStateOf(false) }

                val titleLabelModifier = Modifier.fillMaxWidth()
                // Keying on focusState and onFocusLost means a new onFocusLost lambda from the
                // caller yields a new handler instead of keeping the old callback.
                val focusChangedHandler = remember(focusState, onFocusLost) { FocusChangeHandler(onFocusLost, focusState) }
                val titleModifier = titleLabelModifier.onFocusChanged(focusChangedHandler)
                val titleText = fieldState.emailValue
                val titleError = fieldState.wrongFormat
                // The title field shows the error state and the error content below it from the
                // same fieldState.wrongFormat value.
                val titleKeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next)

                OutlinedTextField(
                    titleText,
                    onTitleChange,
                    titleModifier,
                    isEnabled,
                    label = { composables.titleLabel()(currentComposer, 0) },
                    isError = titleError,
                    keyboardOptions = titleKeyboardOptions,
                    singleLine = true,
                )

                // The error content animates in below the title field when wrongFormat turns true
                // and out when it turns false.
                AnimatedVisibility(fieldState.wrongFormat) { composables.titleErrorContent()(this, currentComposer, 0) }
                Spacer(Modifier.height(10.dp))

                val bodyModifier = Modifier.fillMaxWidth()
                // Body input uses the phone-number keyboard while still offering Next.
                val bodyKeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next)
                val bodyLabel = composables.bodyLabel()

                OutlinedTextField(
                    bodyText,
                    onBodyChange,
                    bodyModifier,
                    isEnabled,
                    label = { bodyLabel(currentComposer, 0) },
                    isError = false,
                    keyboardOptions = bodyKeyboardOptions,
                    singleLine = true,
                )

                Spacer(Modifier.height(10.dp))

                val extraModifier = Modifier.fillMaxWidth()
                val extraKeyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Next)
                val extraLabel = composables.extraLabel()

                OutlinedTextField(
                    extraText,
                    onExtraChange,
                    extraModifier,
                    isEnabled,
                    label = { extraLabel(currentComposer, 0) },
                    isError = false,
                    keyboardOptions = extraKeyboardOptions,
                    singleLine = true,
                )

                Spacer(Modifier.height(10.dp))
                // The three numbers are resource IDs passed straight through.
                SettingSwitch(2131886774, 2131886813, 2131886815, showA, isEnabled, onToggleA)
                Spacer(Modifier.height(5.dp))
                SettingSwitch(2131886773, 2131886382, 2131886383, showB, isEnabled, onToggleB)
                Spacer(Modifier.height(5.dp))

                // The hint text is 15 sp in HintColor, indented 10 dp from the start.
                val checkboxCText = stringResource(2131886761)
                val cModifier = Modifier.padding(start = 10.dp)

                Text(checkboxCText, cModifier, HintColor, 15.sp)
                Spacer(Modifier.height(5.dp))

                // align is usable here because this runs inside the Column scope, and End puts the
                // option button at the trailing edge.
                val cancelModifier = Modifier.align(Alignment.End)
                // OptionButton receives showC and enableC unchanged, with onCancel as its action.
                OptionButton(cancelModifier, stringResource(2131886772), showC, enableC, onCancel)
                Spacer(Modifier.height(20.dp))
                Divider()

                Spacer(Modifier.height(20.dp))
                val sendButtonModifier = Modifier.align(Alignment.CenterHorizontally)
                val sendButtonShape = RoundedCornerShape(20.dp)
                val sendButtonBorder = BorderStroke(1.dp, MaterialTheme.colors.primary)
                // No elevation in any state.
                val sendButtonPadding = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp)
                val sendButtonLabel = composables.sendButtonContent()
                // onConfirm runs on tap. The button is centred, with 20 dp rounded corners and a 1
                // dp border in the theme's primary colour. Its label is sendButtonContent, invoked
                // in the button's row scope.
                OutlinedButton(onConfirm, sendButtonModifier, elevation = sendButtonPadding, shape = sendButtonShape, border = sendButtonBorder) {
                    sendButtonLabel(this, currentComposer, 0)
                }
                Spacer(Modifier.height(20.dp))
            }
        }

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * Turns focus events from the title field into one onFocusLost call per loss of focus. It
     * keeps the last seen value in the remembered focusState, so repeated events with the same
     * value do nothing.
     */
    class FocusChangeHandler(
        val onFocusLost: () -> Unit,
        val focusState: X_2<Boolean>,
    ) : Function1<p_2, Unit> {
        override fun invoke(state: p_2) = onFocusChanged(state)

        fun onFocusChanged(state: p_2) {
            val focused = state.isFocused
            // Example: stored false, then a focused event stores true with no call. A following
            // unfocused event runs onFocusLost and stores false, and another unfocused event
            // changes nothing.
            if (focused != focusState.value) {
                // Report only the transition from focused to unfocused
                if (!focused) {
                    onFocusLost()
                }
                // Storing after the callback means onFocusLost runs while focusState still reads
                // true.
                focusState.value = focused
            }
        }
    }
}
