/*
 * Runs the grid header as lazy grid item content, merging the item scope's change state with the
 * header slot that DalnoZaGridLayout captured in parentDirty.
 */
package composables

import androidx.compose.foundation.lazy.grid.LazyGridItemScope as q_2
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class DalnoZaGridItemContentLambda(
    private val header: (q_2, l_2, Int) -> Unit,
    private val parentDirty: Int,
) : Function3<q_2, l_2, Int, Unit> {
    override fun invoke(itemScope: q_2, itemComposer: l_2, itemChanged: Int) =
        itemContent(itemScope, itemComposer, itemChanged)

    fun itemContent(itemScope: q_2, itemComposer: l_2, itemChanged: Int) {
        var dirty = itemChanged
        // With no scope state from the caller, the composer decides: 0x4 if itemScope changed, 0x2
        // if not.
        if ((dirty and 0xe) == 0) {
            dirty = dirty or if (itemComposer.changed(itemScope)) 0x4 else 0x2
        }
        if ((dirty and 0x5b) == 0x12 && itemComposer.skipping) {
            itemComposer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(752207785, dirty, -1, "de.telbevex.android.app2.view.studio_message.widgets.DalnoZaGridLayout.<anonymous>.<anonymous>.<anonymous> (DalnoZaGridLayout.kt:27)")
            }
            // Header state already sits in bits 4-6 of parentDirty, so it passes through
            // unshifted; a changed header's 0x20 arrives as 0x20.
            header.invoke(itemScope, itemComposer, (dirty and 0xe) or (parentDirty and 0x70))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
