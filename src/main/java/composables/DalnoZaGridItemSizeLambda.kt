/*
 * Span rule for the header item: always one cell, which is a full row in DalnoZaGridLayout's
 * single fixed column.
 */
package composables

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope as s_2

object DalnoZaGridItemSizeLambda : Function1<s_2, GridItemSpan> {
    override fun invoke(itemSpanScope: s_2) = itemSize(itemSpanScope)

    fun itemSize(itemSpanScope: s_2): GridItemSpan {
        return GridItemSpan(1)
    }
}
