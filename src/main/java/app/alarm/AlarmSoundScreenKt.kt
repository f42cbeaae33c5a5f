/*
 * Builds the alarm-sound selection screen in Compose. AlarmSoundScreen registers screen tracking
 * and a back handler, then hosts a LazyColumn whose content comes from AlarmListContent, which
 * receives the sound list, both selection flags and both callbacks. RadioSwitcher draws the switch
 * header and AlarmSoundItem draws each sound row. Selection state flows down as parameters and
 * user actions flow back only through callbacks, so these composables hold no state of their own.
 * alarmSounds is a fixed list of generated entries made by createAlarmSound.
 */
package app.alarm

import android.net.Uri

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import components.TopBar

import app.R
import app.alarm.sounds.RingtoneFile as SoundFile

import tracking.ScreenTracker

import java.io.File

/**
 * Built once by run when the file is initialised. The loop runs 1..20 inclusive, so the list holds
 * 20 entries; for example, the third entry gets name "AlarmSound3" and title "Alarm 3".
 */
val alarmSounds: ArrayList<AlarmSound> = run {
  var alarmSounds: ArrayList<AlarmSound> = ArrayList<AlarmSound>()

  for (i in 1..20) {
    alarmSounds.add(createAlarmSound(i))
  }

  alarmSounds
}

/**
 * One sound row. The title takes the width left over through weight(1f) and is cut to one line
 * with an ellipsis, so the trailing icons keep their space. The two icons are independent: the
 * alarm icon shows while enabled and the check mark while selected, and both can show at once.
 */
@Composable
internal fun AlarmSoundItem(
  modifier: Modifier = Modifier,
  title: String,
  fontWeight: FontWeight,
  selected: Boolean,
  enabled: Boolean = false
) {
  Row(
    modifier = modifier
      .fillMaxWidth()
      .padding(top = 5.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(
      text = title,
      fontSize = 17.sp,
      fontWeight = fontWeight,
      modifier = Modifier
        .weight(1f)
        .padding(vertical = 10.dp),
      color = if (selected) MaterialTheme.colors.primary else Color.Black,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
    // Fading while expanding from and shrinking to the centre animates the icon's size as enabled
    // changes.
    AnimatedVisibility(
      visible = enabled,
      enter = fadeIn() + expandIn(expandFrom = Alignment.Center),
      exit = fadeOut() + shrinkOut(shrinkTowards = Alignment.Center)
    ) {
      Icon(
        imageVector = Icons.Default.Alarm,
        contentDescription = "Alarm"
      )
    }
    AnimatedVisibility(
      visible = selected,
      enter = fadeIn(),
      exit = fadeOut()
    ) {
      Icon(
        imageVector = Icons.Default.Check,
        contentDescription = "Selected"
      )
    }
  }
}

@Composable
fun AlarmSoundScreen(
  radioAlarm: Boolean,
  radioSelected: Boolean,
  selectedSound: AlarmSound?,
  alarmSoundList: List<AlarmSound>,
  onAlarmSoundClick: (AlarmSound) -> Unit,
  onRadioAsAlarmToggle: (Boolean) -> Unit,
  onBack: () -> Unit,
) {
  // Runs inside composition with a fixed screen name, before the back handler and the layout are
  // set up.
  ScreenTracker.TrackScreen("Wecker-Ton")
  // System back presses go to the same onBack as the top bar, so both exits take one path.
  BackHandler { onBack() }
  // The Scaffold padding is applied to the list so rows start below the top bar. The extra 10 dp
  // top and 20 dp bottom content padding scrolls with the items.
  Scaffold(
    topBar = {
      TopBar(2131886770, false, onBack = onBack)
    }
  ) { contentPadding ->
    LazyColumn(
      modifier = Modifier
        .padding(contentPadding),
      contentPadding = PaddingValues(top = 10.dp, bottom = 20.dp),
      content = AlarmListContent(
        alarmSoundList,
        radioSelected,
        onRadioAsAlarmToggle,
        0,
        selectedSound,
        radioAlarm,
        onAlarmSoundClick
      )
    )
  }
}

/**
 * The whole row is clickable and reports the negated value, so tapping the label or the Switch
 * both report the new state. checked is never changed here: the caller must pass the new value
 * back in for the switch to move.
 */
@Composable
internal fun RadioSwitcher(
  modifier: Modifier = Modifier,
  title: String,
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit
) {
  Row(
    modifier = modifier
      .fillMaxWidth()
      .clickable {
        onCheckedChange(!checked)
      }
      .padding(horizontal = horizontalPadding)
      .padding(top = 5.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(
      text = title,
      fontSize = 17.sp,
      fontWeight = FontWeight.Bold,
      modifier = Modifier
        .weight(1f)
        .padding(vertical = 10f.dp),
      color = if (checked) MaterialTheme.colors.primary else Color.Black,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
    Switch(
      checked = checked,
      onCheckedChange = onCheckedChange,
      modifier = Modifier
        .padding(start = 10f.dp)
    )
  }
}

/**
 * Builds one entry from its index. Every entry gets the same file Uri and a false duration flag,
 * so entries differ only by name and title.
 */
fun createAlarmSound(index: Int): AlarmSound {
  val name: String = "AlarmSound$index"
  val title: String = "Alarm $index"
  val uri: Uri = Uri.fromFile(File(""))
  val duration: Boolean = false

  val alarmSound: SoundFile = SoundFile(
    name,
    title,
    uri,
    duration
  )
  return AlarmSound(alarmSound)
}
