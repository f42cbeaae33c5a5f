/*
 * Provides the transition spec for a Float animated by a Boolean Transition. It returns spring()
 * with all its default arguments and ignores the segment it receives.
 */
package app.player

import androidx.compose.animation.core.FiniteAnimationSpec as b0_2
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object FloatSpecDefault : Function3<Transition.Segment<Boolean>, Composer, Int, b0_2<Float>> {
    override fun invoke(
        animateFloat: Transition.Segment<Boolean>,
        composer: Composer,
        changedFlags: Int
    ): b0_2<Float> = createFloatSpec(animateFloat, composer, changedFlags)

    fun createFloatSpec(
        animateFloat: Transition.Segment<Boolean>,
        composer: Composer,
        changedFlags: Int
    ): b0_2<Float> {
        // This uses the same group-and-trace pairing as the Dp specs: the group closes after the
        // spring is built, on the single return path.
        composer.startReplaceableGroup(-522164544)
        if (isTraceInProgress()) {
            traceEventStart(-522164544, changedFlags, -1, "androidx.compose.animation.core.animateFloat.<anonymous> (Transition.kt:934)")
        }
        val capturedSpec: b0_2<Float> = spring()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return capturedSpec
    }
}
