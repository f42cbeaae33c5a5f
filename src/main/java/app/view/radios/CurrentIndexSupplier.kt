/*
 * Returns the list state's first visible item index, read fresh on every call.
 */
package app.view.radios

import androidx.compose.foundation.lazy.LazyListState as G_2

internal class CurrentIndexSupplier(
    private val state: G_2,
) : () -> Int {

    override fun invoke(): Int = state.firstVisibleItemIndex
}
