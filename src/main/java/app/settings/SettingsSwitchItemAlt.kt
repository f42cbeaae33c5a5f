/*
 * Lazy-list switch row like the other switch items, but using the settings_widget_lift_note title
 * and description: Content passes them with checked and a forwarding callback to
 * SettingItemSwitchBridge, then calls SettingsDividerBridge.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class SettingsSwitchItemAlt(
    private val checked: Boolean,
    private val onChange: (Boolean) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Content(item)
    }

    @Composable
    fun Content(item: LazyItemScope) {
        SettingItemSwitchBridge(
            title = stringResource(R.string.settings_widget_lift_note_title),
            subtitle = stringResource(R.string.settings_widget_lift_note_description),
            checked = checked,
            onChange = { onChange(it) },
        )
        SettingsDividerBridge()
    }
}
