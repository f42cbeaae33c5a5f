/*
 * Draws AddAttachmentRow inside a Box padded by 10dp with fixed arguments, as a singleton function
 * object that takes a composer and a change mask. Every callback it hands over does nothing: four
 * empty lambdas, plus AddAttachmentRowSlotsFirstToggleLambda and
 * AddAttachmentRowSlotsFirstActionLambda.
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

import java.io.File

object AddAttachmentRowSlotsFirst : Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) = Content(composer, changed)

    fun Content(composer: l_2, changed: Int) {
        // The body is bypassed only when changed masked with 11 equals 2 and the composer is
        // skipping. So changed 2 jumps to skipToGroupEnd, while changed 3 masks to 3 and redraws.
        if (changed and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(809469108, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons${'$'}AddAttachmentRowKt.lambda-7.<anonymous> (AddAttachmentRow.kt:365)")
            }
            // Box with 10dp padding around the row
            composer.runBody {
                Box(Modifier.padding(10.dp)) {
                    AddAttachmentRow(false, true, {}, {}, {}, {}, AddAttachmentRowSlotsFirstToggleLambda, AddAttachmentRowSlotsFirstActionLambda, AudioState.AttachmentPickerSettings(File(""), false, 125000, 100000))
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
