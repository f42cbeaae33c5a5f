/*
 * Content of a row slot that shows a call icon followed by a text label from a string resource.
 * The icon has no content description. The body is bracketed by trace events only while tracing is
 * active.
 */
package de.telbevex.android.app2.view.studio_message

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.Call
import app.ui.runBody
import kotlin.jvm.internal.Lambda

object OutlinedButtonLambda : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // With changed = 16, 16 and 0b01010001 is 16, so a skipping composer skips the group. With
        // changed = 17 the result is 17, so it renders.
        if ((changed and 0b01010001) == 16 && composer.skipping)
            composer.skipToGroupEnd()
        else {
            if (isTraceInProgress())
                traceEventStart(1342612829, changed, -1, "de.telbevex.android.app2.view.studio_message.ComposableSingletons\$DalnoZaScreenKt.lambda-9.<anonymous> (DalnoZaScreen.kt:291)")
            composer.runBody {
                // Padding is applied before size, so the 20 dp icon takes 30 dp of row width, with
                // 5 dp on each side.
                Icon(
                    Icons.Filled.Call,
                    null,
                    Modifier.padding(horizontal = 5.dp).size(20.dp),
                )

                // Label uses a 13 sp font size; the rest stay default.
                Text(
                    stringResource(2131886427),
                    fontSize = 13.sp,
                )
            }
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
