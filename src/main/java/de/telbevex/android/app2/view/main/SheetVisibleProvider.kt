/*
 * Snapshot read of whether the bottom sheet is currently collapsed, for use with snapshotFlow.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.material.BottomSheetState as i_2

class SheetVisibleProvider(private val sheetState: i_2) : () -> Boolean {
    override fun invoke(): Boolean = sheetState.isCollapsed
}
