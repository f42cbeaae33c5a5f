package app.alarm

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable

/**
 * Renders the row at a given index of p: the alarm item followed by a divider.
 */
class ItemsContent(
    private val p: List<AlarmItem>,
    private val q: (AlarmItem) -> Unit,
    private val r: (AlarmItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val item = p[p2]
        AlarmView(item, q, r)
        Divider()
    }
}
