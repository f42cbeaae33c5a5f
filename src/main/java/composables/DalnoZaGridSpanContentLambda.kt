package composables

import b0.l_2
import b0.n_2

/**
 * Wraps the footer so it recomposes with the item scope and the parent's footer dirty bits.
 */
class DalnoZaGridSpanContentLambda(
    private val `$footer`: (O.q_2, l_2, Int) -> Unit,
    private val `$dirty`: Int,
) : Function3<O.q_2, l_2, Int, Unit> {
    override fun invoke(itemScope: O.q_2, itemComposer: l_2, itemChanged: Int) =
        itemContent(itemScope, itemComposer, itemChanged)

    fun itemContent(it: O.q_2, itemComposer: l_2, itemChanged: Int) {
        var `$dirty` = itemChanged
        if (`$dirty` and 0xe == 0) {
            `$dirty` = `$dirty` or if (itemComposer.R(it)) 0x4 else 0x2
        }
        if (`$dirty` and 0x5b == 0x12 && itemComposer.v()) {
            itemComposer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(-413770528, `$dirty`, -1, "de.telbevex.android.app2.view.studio_message.widgets.DalnoZaGridLayout.<anonymous>.<anonymous>.<anonymous> (DalnoZaGridLayout.kt:38)")
            }
            // Footer bits sit at 0xe00 in the parent; shifting right by 6 moves them into the 0x70
            // slot the callee expects.
            `$footer`.invoke(it, itemComposer, (`$dirty` and 0xe) or ((this.`$dirty` shr 6) and 0x70))
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
