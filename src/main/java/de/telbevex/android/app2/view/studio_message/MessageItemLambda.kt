/*
 * Renders the studio message screen once with fixed sample values. These are contact fields, a
 * message text, a MediaAttachmentsState of previewAttachments capped at 3, and
 * AttachmentPreviewSample. Every callback is an empty lambda, so interactions in it do nothing.
 */
package de.telbevex.android.app2.view.studio_message

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import composables.previewAttachments
import kotlin.jvm.internal.Lambda
import app.ui.EmailState
import app.ui.DalnoZaScreen

// Preview content of the studio message screen filled with sample data
object MessageItemLambda : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the body only when the composer is skipping and the masked change flags equal 2.
        // With changed = 2, 2 and 0b1011 is 2, so it skips; with changed = 0 the result is 0, so
        // it renders.
        if ((changed and 0b1011) == 2 && composer.skipping)
            composer.skipToGroupEnd()
        else {
            if (isTraceInProgress())
                traceEventStart(-1359488793, changed, -1, "de.telbevex.android.app2.view.studio_message.ComposableSingletons\$DalnoZaScreenKt.lambda-11.<anonymous> (DalnoZaScreen.kt:488)")
            DalnoZaScreen(
                true,
                false,
                "Erika Mustermann",
                {},
                EmailState("erika.mustermann@mail.example", false),
                {},
                {},
                "+490000000000",
                {},
                "Musterstadt, Musterstrasse, 1",
                {},
                "Hello, guys, I just want to ask to play Elliot Moss's Slip song, I like it very much. Thanks!",
                {},
                true,
                {},
                false,
                {},
                {},
                {},
                true,
                MediaAttachmentsState(previewAttachments, 3),
                {},
                {},
                AttachmentPreviewSample,
                {}, {}, {}, {}, {}, {},
                composer,
                920325558, 920350134, 920350136
            )
            // Closes the trace section opened above, under the same in-progress check.
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
