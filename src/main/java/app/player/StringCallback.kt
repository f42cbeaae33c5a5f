package app.player

import Jc.H_2

import channel.Channel

class StringCallback(
    val selected: Channel?,
    val onSelectedItem: Xc.l_2<Channel, H_2>
) :
    Xc.l_2<String, H_2> {
    /**
     * The string argument is ignored; the stored selection is forwarded only when it is not null.
     */
    fun onSelected(it: String) {
        if (selected != null) {
            onSelectedItem.i(selected)
        }
    }

    override fun i(p1: String): H_2 {
        onSelected(p1)
        return H_2.a
    }
}
