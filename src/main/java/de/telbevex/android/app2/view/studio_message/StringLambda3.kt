/*
 * Composable slot that renders a single Text holding one string resource. It is wrapped in trace
 * events when tracing is active.
 */
package de.telbevex.android.app2.view.studio_message

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import app.ui.runBody
import kotlin.jvm.internal.Lambda

object StringLambda3 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the composer is skipping and the change bits masked with 0b1011 equal 2.
        // With changed = 3 the mask yields 3, so it renders.
        if ((changed and 0b1011) == 2 && composer.skipping)
            composer.skipToGroupEnd()
        else {
            if (isTraceInProgress())
                traceEventStart(-1069209213, changed, -1, "de.telbevex.android.app2.view.studio_message.ComposableSingletons\$DalnoZaScreenKt.lambda-3.<anonymous> (DalnoZaScreen.kt:129)")
            composer.runBody { Text(stringResource(2131886864)) }
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
