package app.player

import Jc.H_2

/**
 * Does nothing when invoked and returns the unit value.
 */
object NoOpAction : Xc.a_2<H_2> {
    override fun invoke(): H_2 {
        return H_2.a
    }
}
