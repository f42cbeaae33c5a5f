/*
 * Implements the keyboard-action function type, so one instance can be passed straight to a
 * field's onDone.
 */
package app.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

/** The message field's Done key: takes the focus away, which closes the keyboard. */
class FocusResetAction(private val focusManager: FocusManager) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) = focusManager.clearFocus()
}
