package app.settings

/**
 * Integer division truncates toward zero, so 7 gives 3 and -7 gives -3.
 */
object HalveIntFunction : (Int) -> Int {
    override fun invoke(p1: Int): Int {
        return p1 / 2
    }
}
