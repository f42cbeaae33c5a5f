/*
 * Lazy-list switch row: invoke delegates to Content, which hands the settings_hourly_announcement
 * title and description resources, checked and a change callback to SettingItemSwitchBridge, then
 * adds SettingsDividerBridge.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class SettingsSwitchItem(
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
            title = stringResource(R.string.settings_hourly_announcement_title),
            subtitle = stringResource(R.string.settings_hourly_announcement_description),
            checked = checked,
            onChange = { onChange(it) },
        )
        SettingsDividerBridge()
    }
}
