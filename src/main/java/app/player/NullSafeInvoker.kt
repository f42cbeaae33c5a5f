package app.player

import Jc.H_2

import channel.Channel

class NullSafeInvoker(
    val selected: Channel?,
    val onSelected: Xc.l_2<Channel, H_2>
) : Xc.a_2<H_2> {
    /**
     * A null selection is ignored silently rather than forwarded.
     */
    override fun invoke(): H_2 {
        if (selected != null) {
            onSelected.i(selected)
        }
        return H_2.a
    }
}
