package app.alarm

// Maps an item index to the value the given function derives from that item
class ItemAccessor<T>(
    private val p: (T) -> Any?,
    private val q: List<T>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when p1 is outside 0 until q.size.
     */
    override fun invoke(p1: Int): Any? {
        return p(q[p1])
    }
}
