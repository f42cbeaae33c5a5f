package app.alarm

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/** The save button in the alarm editor's top bar. */
class AlarmOverviewTopBarContent(
    private val onBackClick: () -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        TextButton(onClick = onBackClick, content = AlarmOverviewComposables.textButtonContent)
    }
}
