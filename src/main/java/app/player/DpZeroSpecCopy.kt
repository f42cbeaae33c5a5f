/*
 * Gives the same result as DpZeroSpec. A Boolean Transition gets a spring for Dp with
 * Dp.VisibilityThreshold, whichever way the segment goes, because the segment argument is never
 * read.
 */
package app.player

import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.FiniteAnimationSpec as b0_2
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object DpZeroSpecCopy : Function3<Transition.Segment<Boolean>, Composer, Int, b0_2<Dp>> {
    override fun invoke(
        animateDp: Transition.Segment<Boolean>,
        composer: Composer,
        changedFlags: Int
    ): b0_2<Dp> = createDpSpec(animateDp, composer, changedFlags)

    fun createDpSpec(
        animateDp: Transition.Segment<Boolean>,
        composer: Composer,
        changedFlags: Int
    ): b0_2<Dp> {
        // The spring call sits inside one replaceable group. The trace start and end are each
        // guarded by isTraceInProgress, so a section is recorded only while a trace is running and
        // always closes.
        composer.startReplaceableGroup(-575880366)
        if (isTraceInProgress()) {
            traceEventStart(-575880366, changedFlags, -1, "androidx.compose.animation.core.animateDp.<anonymous> (Transition.kt:963)")
        }
        val capturedSpec: b0_2<Dp> = spring(visibilityThreshold = Dp.VisibilityThreshold)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return capturedSpec
    }
}
