package app.alarm

// Maps an item index to the value the given function derives from that item
class ItemAccessor<T>(
    private val transform: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until items.size.
     */
    override fun invoke(index: Int): Any? {
        return transform(items[index])
    }
}
