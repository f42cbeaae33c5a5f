/*
 * Gives the content type for a position by applying typeOf to that channel; an out-of-range index
 * throws.
 */
package app.view.radios

import app.radio.media.Channel

internal class ItemTypeMapper(
    private val typeOf: (Channel) -> Any?,
    private val items: List<Channel>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = typeOf(items[index])
}
