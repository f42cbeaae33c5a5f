/*
 * Function object halving an Int, truncating toward zero: 7 gives 3, -7 gives -3.
 */
package app.settings

object HalveIntFunction : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value / 2
    }
}
