/*
 * Implements lazy-list item content as a class that is itself a composable function of
 * LazyItemScope. It draws a RadioSwitcher bound to radioSelected and passes toggles straight to
 * onRadioAsAlarmToggle.
 */
package app.alarm

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R

// Header item of the alarm sound list: the radio-as-alarm switch
class AlarmSoundItemContent(
  private val radioSelected: Boolean,
  private val onRadioAsAlarmToggle: (Boolean) -> Unit,
  private val changed: Int
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(itemScope: LazyItemScope) {
    RadioSwitcher(
      title = stringResource(R.string.radioAsAlarm),
      checked = radioSelected,
      onCheckedChange = onRadioAsAlarmToggle
    )
    // A fixed 10 dp gap separates the switch row from the list item that follows it.
    Spacer(modifier = Modifier.height(10.dp))
  }
}
