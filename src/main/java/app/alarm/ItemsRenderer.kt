/*
 * Renders one alarm-sound row per list index for a lazy list. The class is a composable function
 * of item scope and index: it reads the sound from alarmSoundList and draws it with
 * AlarmSoundItem, followed by a divider.
 */
package app.alarm

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

class ItemsRenderer(
  private val alarmSoundList: List<AlarmSound>,
  private val selectedSound: AlarmSound?,
  private val radioAlarm: Boolean,
  private val onAlarmSoundClick: (AlarmSound) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(itemScope: LazyItemScope, index: Int) {
    // The index must lie within alarmSoundList; list indexing throws otherwise.
    val alarmSound: AlarmSound = alarmSoundList[index]
    // Compares by equality against a nullable selection, so a null selectedSound marks no row as
    // selected.
    val selected = selectedSound == alarmSound
    val modifier = Modifier
      .clickable { onAlarmSoundClick(alarmSound) }
      .padding(horizontal = horizontalPadding)
    AlarmSoundItem(
      modifier = modifier,
      title = alarmSound.sound.displayName,
      fontWeight = FontWeight.Medium,
      selected = selected,
      enabled = selected && radioAlarm,
    )
    Divider(
      modifier = Modifier.padding(horizontal = horizontalPadding)
    )
  }
}
