package app.player

import F.C0_2
import F.b0_2
import F.g0_2
import F.k_2

import Xc.q_2

/**
 * Same Dp spec supplier as DpZeroSpec, keeping the same group key -575880366 and identical spec
 * arguments.
 */
object DpZeroSpecCopy : q_2<g0_2.b_2<Boolean>, b0.l_2, Int, b0_2<Y0.h_2>> {
    override fun L(
        animateDp: g0_2.b_2<Boolean>,
        composer: b0.l_2,
        p2: Int
    ): b0_2<Y0.h_2> = createDpSpec(animateDp, composer, p2)

    fun createDpSpec(
        animateDp: g0_2.b_2<Boolean>,
        composer: b0.l_2,
        p2: Int
    ): b0_2<Y0.h_2> {
        composer.e(-575880366)
        if (b0.n_2.O()) {
            b0.n_2.Z(-575880366, p2, -1, "androidx.compose.animation.core.animateDp.<anonymous> (Transition.kt:963)")
        }
        // Mask 3 marks the first two arguments as defaulted, so only the Dp threshold is taken
        // from this call.
        val capturedSpec: b0_2<Y0.h_2> = k_2.i(0f, 0f, Y0.h_2.d(C0_2.a(Y0.h_2.q)), 3, null)
        if (b0.n_2.O()) {
            b0.n_2.Y()
        }
        composer.N()
        return capturedSpec
    }
}
