/*
 * Gives the lazy list key for a position by applying keyOf to the channel at that index.
 */
package app.view.radios

import app.radio.media.Channel

internal class ItemKeyMapper(
    private val keyOf: (Channel) -> Any,
    private val items: List<Channel>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = keyOf(items[index])
}
