/*
 * Lays children out top to bottom with no gaps, then, if space is left over, moves only the last
 * child so it sits flush with the bottom edge.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

object EndAlignedArrangement : Arrangement.Vertical {
    override val spacing: Dp get() = super.spacing

    override fun Density.arrange(
        totalSize: Int,
        sizes: IntArray,
        outPositions: IntArray,
    ) {
        var pos = 0
        sizes.forEachIndexed { i, size ->
            outPositions[i] = pos
            pos += size
        }

        if (pos < totalSize && sizes.isNotEmpty()) {
            // With totalSize 100 and sizes [20, 30], the positions [0, 20] become [0, 70].
            outPositions[outPositions.lastIndex] = totalSize - sizes.last()
        }
    }
}
