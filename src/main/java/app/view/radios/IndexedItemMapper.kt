/*
 * Maps a position to typeOf of the item there; out-of-range positions throw.
 */
package app.view.radios

internal class IndexedItemMapper(
    private val typeOf: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = typeOf(items[index])
}
