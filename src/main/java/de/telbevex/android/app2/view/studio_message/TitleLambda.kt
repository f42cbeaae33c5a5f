/*
 * Content of an animated-visibility block that shows one string resource as a caption in the
 * theme's error colour. The colour and typography are read from MaterialTheme each time the text
 * is composed.
 */
package de.telbevex.android.app2.view.studio_message

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import app.ui.runBody
import kotlin.jvm.internal.Lambda

object TitleLambda : Lambda<Unit>(3), Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // There is no changed-flag check here, so each invocation composes the text. Trace events
        // bracket it only while a trace is in progress.
        if (isTraceInProgress())
            traceEventStart(972250691, changed, -1, "de.telbevex.android.app2.view.studio_message.ComposableSingletons\$DalnoZaScreenKt.lambda-6.<anonymous> (DalnoZaScreen.kt:211)")
        composer.runBody {
            val title = stringResource(2131886867)
            // Colour and style are passed explicitly, unlike the plain text slots.
            Text(title, color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption)
        }
        if (isTraceInProgress())
            traceEventEnd()
    }
}
