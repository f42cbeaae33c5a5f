/*
 * Lazy-list settings row: invoke delegates to Content, which shows the given description text
 * under a fixed title via SettingItemArrowBridge with onClick, then adds SettingsDividerBridge.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class SettingsDescriptionText(
    private val text: String,
    private val onClick: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Content(item)
    }

    @Composable
    fun Content(item: LazyItemScope) {
        SettingItemArrowBridge(
            title = stringResource(R.string.settings_description_title),
            subtitle = text.ifBlank { stringResource(R.string.settings_no_description) },
            onClick = onClick,
        )
        SettingsDividerBridge()
    }
}
