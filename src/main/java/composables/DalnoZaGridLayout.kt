/*
 * Lays out an optional header, the items added by the attachments callback and an optional footer
 * in a width-filling, one-column lazy vertical grid. Each of the four parameters gets a three-bit
 * slot in a dirty mask. The whole body is skipped when every slot reads unchanged, and the grid
 * content lambda is rebuilt only when header, attachments or footer change. When invalidated, the
 * restart scope registered at the end reruns the function with bit 0 set.
 */
package composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope as q_2
import androidx.compose.foundation.lazy.grid.LazyGridScope as B_2
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier as h_2
import androidx.compose.ui.unit.dp
import app.ui.runBody

fun DalnoZaGridLayout(
    modifier: h_2,
    header: ((q_2, l_2, Int) -> Unit)?,
    attachments: (B_2) -> Unit,
    footer: ((q_2, l_2, Int) -> Unit)?,
    parentComposer: l_2,
    changed: Int,
    defaults: Int,
) {
    // Slots are modifier 0xe, header 0x70, attachments 0x380 and footer 0x1c00. In each slot the
    // lower bit means same and the next bit means changed, and a set defaults bit fills both.
    var `$dirty` = changed
    var `$modifier` = modifier
    var `$header` = header
    val `$attachments` = attachments
    var `$footer` = footer

    val composer = parentComposer.startRestartGroup(898096384)

    if ((defaults and 0x1) != 0) {
        `$dirty` = `$dirty` or 0x6
    } else if ((`$dirty` and 0xe) == 0) {
        `$dirty` = `$dirty` or if (composer.changed(`$modifier`)) 0x4 else 0x2
    }
    if ((defaults and 0x2) != 0) {
        `$dirty` = `$dirty` or 0x30
    } else if ((`$dirty` and 0x70) == 0) {
        `$dirty` = `$dirty` or if (composer.changedInstance(`$header`)) 0x20 else 0x10
    }
    if ((defaults and 0x4) != 0) {
        `$dirty` = `$dirty` or 0x180
    } else if ((`$dirty` and 0x380) == 0) {
        `$dirty` = `$dirty` or if (composer.changedInstance(`$attachments`)) 0x100 else 0x80
    }
    if ((defaults and 0x8) != 0) {
        `$dirty` = `$dirty` or 0xc00
    } else if ((`$dirty` and 0x1c00) == 0) {
        `$dirty` = `$dirty` or if (composer.changedInstance(`$footer`)) 0x800 else 0x400
    }

    // 0x16db keeps bit 0 plus those two bits of every slot, and 0x492 is 0x2+0x10+0x80+0x400, the
    // same value of each slot. A changed header gives 0x20 and redraws; a defaulted header's 0x30
    // masks to 0x10 and still skips.
    if ((`$dirty` and 0x16db) != 0x492 || !composer.skipping) {
        if ((defaults and 0x1) != 0) {
            `$modifier` = h_2
        }
        if ((defaults and 0x2) != 0) {
            `$header` = null
        }
        if ((defaults and 0x8) != 0) {
            `$footer` = null
        }

        if (isTraceInProgress()) {
            traceEventStart(
                898096384,
                `$dirty`,
                -1,
                "de.telbevex.android.app2.view.studio_message.widgets.DalnoZaGridLayout (DalnoZaGridLayout.kt:9)"
            )
        }

        val fillMaxSize = `$modifier`.fillMaxWidth()

        val columns = GridCells.Fixed(1)

        val gridSpacing = 5.dp
        val gridContentPadding = PaddingValues(horizontal = 20.dp, vertical = gridSpacing)

        val verticalArrangement = Arrangement.spacedBy(5.dp)
        val horizontalArrangement = Arrangement.spacedBy(10.dp)

        // Grid content is cached until the header, attachments or footer change
        composer.startReplaceableGroup(1618982084)
        // Using or instead of || runs all three changed calls on every pass, so the composer reads
        // its stored slots in the same order each time.
        val invalid = composer.changed(`$header`) or
                composer.changed(`$attachments`) or
                composer.changed(`$footer`)
        var remembered = composer.rememberedValue()
        if (invalid || remembered === l_2.Empty) {
            val currentHeader = `$header`
            val currentFooter = `$footer`
            // Captured when the lambda is built and kept until header, attachments or footer
            // change, even if only the modifier changed in between.
            val currentDirty = `$dirty`
            val value = lambda@{ gridScope: B_2 ->
                if (currentHeader != null) {
                    val content = DalnoZaGridItemContentLambda(currentHeader, currentDirty)
                    // Fixed key -1 here, and -2 for the footer, keeps the header and footer
                    // identity stable among the attachment items.
                    gridScope.item(-1, DalnoZaGridItemSizeLambda, null) { content(this, currentComposer, 0) }
                }
                `$attachments`.invoke(gridScope)
                if (currentFooter != null) {
                    val content = DalnoZaGridSpanContentLambda(currentFooter, currentDirty)
                    gridScope.item(-2, DalnoZaGridSpanSizeLambda, null) { content(this, currentComposer, 0) }
                }
            }
            composer.updateRememberedValue(value)
            remembered = value
        }
        composer.endReplaceableGroup()

        @Suppress("UNCHECKED_CAST")
        val gridContent = remembered as (B_2) -> Unit
        composer.runBody {
            LazyVerticalGrid(columns, fillMaxSize, contentPadding = gridContentPadding, verticalArrangement = verticalArrangement, horizontalArrangement = horizontalArrangement, content = gridContent)
        }

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }

    // When a restart scope is returned, it reruns with the defaulted values and changed or 1; bit
    // 0 fails the skip test, so the body redraws.
    composer.endRestartGroup()?.updateScope(
        { composer2: l_2, _: Int ->
            DalnoZaGridLayout(`$modifier`, `$header`, `$attachments`, `$footer`, composer2,
                changed or 1, defaults)
        }
    )
}
