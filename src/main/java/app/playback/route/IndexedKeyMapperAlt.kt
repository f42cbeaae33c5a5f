/*
 * Performs the same index-to-key mapping as IndexedKeyMapper, except that both the selector and
 * its result may be null.
 */
package app.playback.route

internal class IndexedKeyMapperAlt(
    private val keySelector: Function1<RouteItem, Any?>,
    private val items: List<RouteItem>,
) : Function1<Int, Any?> {
    fun itemKey(index: Int): Any? {
        return keySelector.invoke(items[index])
    }

    override operator fun invoke(index: Int): Any? {
        return itemKey(index)
    }
}
