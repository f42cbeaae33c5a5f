package app.settings

/**
 * Same halving as HalveIntFunction: 5 gives 2, -5 gives -2.
 */
object HalveIntFunctionCopy : (Int) -> Int {
    override fun invoke(p1: Int): Int {
        return p1 / 2
    }
}
