/*
 * Composable toast body that draws the given text centred at 16sp across the full width.
 */
package app.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class AutoHideToastText(
    private val text: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // fillMaxWidth comes before padding, so the 10dp horizontal and 6dp vertical padding sits
        // inside the full width rather than widening it.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 6.dp),
            text = text,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}
