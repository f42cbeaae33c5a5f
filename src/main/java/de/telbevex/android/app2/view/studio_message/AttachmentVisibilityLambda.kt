/*
 * Content slot of an animated-visibility block that shows the attachments panel. It has no
 * changed-flag check, so every invocation composes the surface again. Trace start and end events
 * are recorded only while a trace is in progress.
 */
package de.telbevex.android.app2.view.studio_message

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import app.ui.runBody
import kotlin.jvm.internal.Lambda
import theme.PanelBackground

object AttachmentVisibilityLambda : Lambda<Unit>(3), Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress())
            traceEventStart(-2038088255, changed, -1, "de.telbevex.android.app2.view.studio_message.ComposableSingletons\$DalnoZaScreenKt.lambda-2.<anonymous> (DalnoZaScreen.kt:106)")
        val color = PanelBackground
        val contentColor = Color.White
        val shape = RoundedCornerShape(5.dp)
        // Wraps the shared attachments content in a surface using the panel background and a 5 dp
        // shape.
        composer.runBody {
            // The surface spans the parent's width, and its height follows the attachments content
            // it wraps. Shape, colour and content colour are passed by position after the
            // modifier.
            Surface(Modifier.fillMaxWidth().wrapContentHeight(), shape, color, contentColor, content = DalnoZaComposables.attachmentsContent)
        }
        if (isTraceInProgress())
            traceEventEnd()
    }
}
