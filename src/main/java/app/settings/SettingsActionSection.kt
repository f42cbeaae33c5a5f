/*
 * Lazy-list settings row: invoke delegates to Content, which builds the refresh title and
 * description and hands them with onClick to SettingItemArrowBridge, followed by
 * SettingsDividerBridge.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class SettingsActionSection(
    private val onClick: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Content(item)
    }

    @Composable
    fun Content(item: LazyItemScope) {
        // Resolved first because it fills the format argument of the settings_refresh_description
        // string.
        val actionTitle = stringResource(R.string.settings_default_sound)
        SettingItemArrowBridge(
            title = stringResource(R.string.settings_refresh_title),
            subtitle = stringResource(R.string.settings_refresh_description, actionTitle),
            onClick = onClick,
        )
        SettingsDividerBridge()
    }
}
