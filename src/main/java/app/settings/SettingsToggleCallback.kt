/*
 * Adapts a MutableState<Boolean> into a (Boolean) -> Unit callback that writes each value it
 * receives into that state.
 */
package app.settings

import androidx.compose.runtime.MutableState

class SettingsToggleCallback(val state: MutableState<Boolean>) : (Boolean) -> Unit {
    fun setToggleValue(value: Boolean) {
        state.value = value
    }

    override fun invoke(value: Boolean) {
        setToggleValue(value)
    }
}
