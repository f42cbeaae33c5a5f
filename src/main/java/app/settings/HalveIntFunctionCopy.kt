/*
 * Same halving as HalveIntFunction: 5 gives 2, -5 gives -2.
 */
package app.settings

object HalveIntFunctionCopy : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value / 2
    }
}
