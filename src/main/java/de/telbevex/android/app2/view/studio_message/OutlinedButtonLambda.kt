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
import kotlin.jvm.internal.Lambda

/**
 * Button content laid out in a row: an icon followed by a label.
 */
object OutlinedButtonLambda : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // The mask also covers the row scope parameter's bits; 16 means nothing changed, which
        // allows skipping.
        if ((changed and 0b01010001) == 16 && composer.skipping)
            composer.skipToGroupEnd()
        else {
            if (isTraceInProgress())
                traceEventStart(1342612829, changed, -1, "de.telbevex.android.app2.view.studio_message.ComposableSingletons\$DalnoZaScreenKt.lambda-9.<anonymous> (DalnoZaScreen.kt:291)")
            // Icon has no content description and gets 5 dp horizontal padding; 20 dp is passed to
            // the size modifier.
            Icon(
                X.f_2.a(Icons.a_3.a),
                null,
                M.Z_2.y(Modifier.padding(horizontal = 5.dp), 20.dp),
                0L, composer, 432, 0b1000
            )

            // Label uses a 13 sp font size; the changed mask and defaults mask tell the composer
            // that this size is supplied while the rest stay default.
            Text(
                stringResource(2131886427, composer, 0), null,
                0L,
                Y0.t_2.e(13),
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0b110000000000, 0, 131062
            )
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
