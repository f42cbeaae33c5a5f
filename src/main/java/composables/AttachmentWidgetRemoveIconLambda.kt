/*
 * Draws a filled Close icon whose content description "Remove attachment" is what accessibility
 * services read. It is a singleton function object that takes a composer and a change mask, and
 * AttachmentWidgetSingletons hands out this instance as removeAttachmentIcon.
 */
package composables

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.runBody
import theme.AttachmentIconTint
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object AttachmentWidgetRemoveIconLambda : Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) = Content(composer, changed)

    fun Content(composer: l_2, changed: Int) {
        // When changed masked with 11 is exactly 2 and the composer is skipping, skipToGroupEnd
        // keeps the icon from the previous pass instead of drawing it again.
        if (changed and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1434625107, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons${'$'}AttachmentWidgetKt.lambda-1.<anonymous> (AttachmentWidget.kt:104)")
            }
            // Icon is fixed at 30 by 30 dp with the attachment icon tint.
            composer.runBody { Icon(Icons.Filled.Close, "Remove attachment", Modifier.size(30.dp), AttachmentIconTint) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
