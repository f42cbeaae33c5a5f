package app.alarm

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Renders the row at a given index of p: the alarm item followed by a divider.
 */
class ItemsContent(
    private val p: List<AlarmItem>,
    private val q: (AlarmItem) -> Unit,
    private val r: (AlarmItem) -> Unit,
    private val s: Int,
) :
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        // Bits 0xe describe p1; when unset, they are computed from whether the scope changed.
        val changed = if (p4 and 0xe == 0) p4 or if (p3.changed(p1)) 4 else 2 else p4
        // Bits 0x70 describe the index p2, filled in the same way when unset.
        val changed2 = if (p4 and 0x70 == 0) changed or if (p3.changed(p2)) 0x20 else 0x10 else changed
        // 0x92 means both parameters are known unchanged; only then may the whole row be skipped.
        if (changed2 and 0x2db == 0x92 && p3.skipping) {
            p3.skipToGroupEnd()
        } else {
            val item = p[p2]
            // The replaceable group keys this row's body so item lookups stay aligned across
            // recompositions.
            p3.startReplaceableGroup(-677649640)
            val changed3 = changed2 and 0xe or if (p3.changed(item)) 0x20 else 0x10
            if (changed3 and 0x2d1 == 0x90 && p3.skipping) {
                p3.skipToGroupEnd()
            } else {
                val row: @Composable () -> Unit = {
                    AlarmView(
                        alarm = item,
                        onEditAlarm = q,
                        onEnableAlarmChange = r,
                    )
                    Divider()
                }
                @Suppress("UNCHECKED_CAST")
                (row as (Composer, Int) -> Unit)(p3, 0)
            }
            // Must pair with the start call on every path through the else branch.
            p3.endReplaceableGroup()
        }
    }
}
