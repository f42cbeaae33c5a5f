/*
 * Lazy-list settings row whose invoke just delegates to Content, which passes the
 * settings_snapcast title and description resources with onClick to SettingItemArrowBridge and
 * then calls SettingsDividerBridge below it.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class SettingsActionItem(
    private val onClick: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Content(item)
    }

    @Composable
    fun Content(item: LazyItemScope) {
        SettingItemArrowBridge(
            title = stringResource(R.string.settings_snapcast_title),
            subtitle = stringResource(R.string.settings_snapcast_description),
            onClick = onClick,
        )
        SettingsDividerBridge()
    }
}
