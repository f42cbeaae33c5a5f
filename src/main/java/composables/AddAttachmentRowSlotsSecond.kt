/*
 * Draws AddAttachmentRow inside a 10dp-padded Box, with AudioState.AttachmentPreviewSample as its
 * state and the two leading Booleans set to true then false, the reverse of
 * AddAttachmentRowSlotsFirst. All six callbacks are the named objects
 * AddAttachmentRowSlotsSecondAction1 to Action5 and AddAttachmentRowSlotsSecondToggleLambda, each
 * with an empty body.
 */
package composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.runBody
import components.AudioControls as AddAttachmentRow
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import de.telbevex.android.app2.view.studio_message.AudioState

object AddAttachmentRowSlotsSecond : Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) = Content(composer, changed)

    fun Content(composer: l_2, changed: Int) {
        // Setting bit 0 of changed, as a forced recomposition does, makes the masked value odd and
        // therefore never 2, so the body always runs in that case.
        if (changed and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1672777432, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons${'$'}AddAttachmentRowKt.lambda-8.<anonymous> (AddAttachmentRow.kt:392)")
            }
            // Box with 10dp padding around the row
            composer.runBody {
                Box(Modifier.padding(10.dp)) {
                    AddAttachmentRow(true, false, AddAttachmentRowSlotsSecondAction1, AddAttachmentRowSlotsSecondAction2, AddAttachmentRowSlotsSecondAction3, AddAttachmentRowSlotsSecondAction4, AddAttachmentRowSlotsSecondToggleLambda, AddAttachmentRowSlotsSecondAction5, AudioState.AttachmentPreviewSample)
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
