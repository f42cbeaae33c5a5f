package app.alarm

import N.G_2

/**
 * Reports the current item count on each call, so it tracks changes in p.
 */
class ItemCountSupplier(private val p: G_2) : () -> Int {
    override fun invoke(): Int {
        return p.o()
    }

}
