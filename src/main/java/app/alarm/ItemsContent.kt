package app.alarm

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Renders the row at a given index of alarms: the alarm item followed by a divider.
 */
class ItemsContent(
    private val alarms: List<AlarmItem>,
    private val onEditAlarm: (AlarmItem) -> Unit,
    private val onEnableAlarmChange: (AlarmItem) -> Unit,
    private val parentChanged: Int,
) :
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int) {
        // Bits 0xe describe itemScope; when unset, they are computed from whether the scope changed.
        val changed = if (changedFlags and 0xe == 0) changedFlags or if (composer.changed(itemScope)) 4 else 2 else changedFlags
        // Bits 0x70 describe the index, filled in the same way when unset.
        val changed2 = if (changedFlags and 0x70 == 0) changed or if (composer.changed(index)) 0x20 else 0x10 else changed
        // 0x92 means both parameters are known unchanged; only then may the whole row be skipped.
        if (changed2 and 0x2db == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val item = alarms[index]
            // The replaceable group keys this row's body so item lookups stay aligned across
            // recompositions.
            composer.startReplaceableGroup(-677649640)
            val changed3 = changed2 and 0xe or if (composer.changed(item)) 0x20 else 0x10
            if (changed3 and 0x2d1 == 0x90 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val row: @Composable () -> Unit = {
                    AlarmView(
                        alarm = item,
                        onEditAlarm = onEditAlarm,
                        onEnableAlarmChange = onEnableAlarmChange,
                    )
                    Divider()
                }
                @Suppress("UNCHECKED_CAST")
                (row as (Composer, Int) -> Unit)(composer, 0)
            }
            // Must pair with the start call on every path through the else branch.
            composer.endReplaceableGroup()
        }
    }
}
