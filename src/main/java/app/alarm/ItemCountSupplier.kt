package app.alarm

import androidx.compose.foundation.lazy.LazyListState

/**
 * Reports the list's current scroll offset of its first visible item on each call.
 */
class ItemCountSupplier(private val listState: LazyListState) : () -> Int {
    override fun invoke(): Int {
        return listState.firstVisibleItemScrollOffset
    }

}
