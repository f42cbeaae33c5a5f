package de.telbevex.android.app2.view.studio_message

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import kotlin.jvm.internal.Lambda

/**
 * Title shown inside animated visibility; it reads theme colour and typography, so it has no skip
 * check and always redraws.
 */
object TitleLambda : Lambda<Unit>(3), Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress())
            traceEventStart(972250691, changed, -1, "de.telbevex.android.app2.view.studio_message.ComposableSingletons\$DalnoZaScreenKt.lambda-6.<anonymous> (DalnoZaScreen.kt:211)")
        val title = stringResource(2131886867, composer, 0)
        // The default mask differs from the plain text slots because colour and style are passed
        // explicitly.
        Text(title, null, MaterialTheme.colors.d(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.typography.g(), composer, 0, 0, 65530)
        if (isTraceInProgress())
            traceEventEnd()
    }
}
