/*
 * Draws a 10 dp spacer and then a full-width, single-line text field, as the content of an
 * animated-visibility block. The class holds the field's text, its change callback, its enabled
 * flag and two change flags from the enclosing composition. invoke passes its arguments to
 * content, which emits a trace start and end around the drawing while tracing is active.
 */
package app.traffic.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function3

/**
 * All fields are read-only, so showing a new text or enabled state needs a new instance.
 */
internal class TextFieldContent(
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val enabled: Boolean,
    private val parentChanged: Int,
    private val parentDirty: Int
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * The caller uses this class as a function through invoke. The scope argument is passed on,
     * but content never reads it.
     */
    override fun invoke(p1: AnimatedVisibilityScope, p2: Composer, p3: Int): Unit =
        content(p1, p2, p3)

    fun content(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        // Both trace checks call isTraceInProgress, so a start event gets its matching end only if
        // tracing stays on across the drawing.
        if (isTraceInProgress()) {
            traceEventStart(
                1462326271,
                changed,
                -1,
                "de.telbevex.android.app2.view.traffic.report.screens.ReportTrafficScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ReportTrafficScreen.kt:284)"
            )
        }
        Spacer(Modifier.height(10.dp), composer, 6)
        // fillMaxWidth comes before padding, so the horizontal padding is taken inside the full
        // width.
        val modifier = Modifier.fillMaxWidth().padding(horizontal = getDefaultPadding())
        // Plain text keyboard with the default IME action.
        val keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default
        )
        // Only value, onValueChange, modifier, enabled, label, keyboardOptions and singleLine are set;
        // the last argument marks every other parameter as defaulted.
        TextField(
            this.value, this.onValueChange, modifier, this.enabled, false, null,
            ReportTrafficComposables.textFieldLabel, null, null, null, false, null,
            keyboardOptions, null, true, 0, 0, null, null, null,
            composer,
            ((parentChanged shr 6) and 0xe) or 0x180180 or ((parentDirty shr 15) and 0x70),
            24960,
            1028016
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
