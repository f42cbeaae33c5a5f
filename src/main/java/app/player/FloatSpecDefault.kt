package app.player

import F.b0_2
import F.g0_2
import F.k_2

import Xc.q_2

/**
 * Supplies the Float animation spec for an animateFloat transition; the transition segment
 * argument is not read.
 */
object FloatSpecDefault : q_2<g0_2.b_2<Boolean>, b0.l_2, Int, b0_2<Float>> {
    override fun L(
        animateFloat: g0_2.b_2<Boolean>,
        composer: b0.l_2,
        p2: Int
    ): b0_2<Float> = createFloatSpec(animateFloat, composer, p2)

    fun createFloatSpec(
        animateFloat: g0_2.b_2<Boolean>,
        composer: b0.l_2,
        p2: Int
    ): b0_2<Float> {
        composer.e(-522164544)
        if (b0.n_2.O()) {
            b0.n_2.Z(-522164544, p2, -1, "androidx.compose.animation.core.animateFloat.<anonymous> (Transition.kt:934)")
        }
        // Mask 7 marks all three leading arguments as defaulted, so the spec carries no explicit
        // threshold.
        val capturedSpec: b0_2<Float> = k_2.i(0f, 0f, null, 7, null)
        if (b0.n_2.O()) {
            b0.n_2.Y()
        }
        composer.N()
        return capturedSpec
    }
}
