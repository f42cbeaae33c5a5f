/*
 * Draws two up-and-down number pickers with a colon between them, for hours 0 to 23 and minutes 0
 * to 59. The pickers keep no state of their own. Each step reports the new value through the
 * callback, and the display changes only once the caller passes that value back in as hours or
 * minutes.
 */
package app.alarm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/** Hour and minute pickers of the alarm editor (up and down steps, wrapping around). */
@Composable
fun TimePickers(
    modifier: Modifier = Modifier,
    hours: Int,
    minutes: Int,
    onHoursChanged: (Int) -> Unit,
    onMinutesChanged: (Int) -> Unit,
) {
    Row(modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        NumberPicker(hours, 24, onHoursChanged)
        Text(":", fontSize = 40.sp)
        NumberPicker(minutes, 60, onMinutesChanged)
    }
}

@Composable
private fun NumberPicker(value: Int, count: Int, onChanged: (Int) -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // A step up wraps at count: a value of 23 with a count of 24 gives (23 + 1) % 24 = 0.
        IconButton(onClick = { onChanged((value + 1) % count) }) {
            Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
        }
        Text("%02d".format(value), fontSize = 40.sp)
        // Adding count before subtracting 1 keeps the remainder from going negative. A value of 0
        // with a count of 60 gives (0 + 60 - 1) % 60 = 59.
        IconButton(onClick = { onChanged((value + count - 1) % count) }) {
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
        }
    }
}
