package composables

import O.E_2
import O.d_2
import O.s_2

/**
 * Every footer item spans exactly one cell.
 */
object DalnoZaGridSpanSizeLambda : Function1<s_2, d_2> {

    override fun invoke(itemSpanScope: s_2) = d_2.a(itemSize(itemSpanScope))

    fun itemSize(it: s_2): Long {
        return E_2.a(1)
    }
}
