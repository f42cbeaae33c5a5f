/*
 * Shows the alarm list with the current hour and minute, and sends its new, edit and toggle
 * callbacks to the details activity and the view model. When the screen first enters composition,
 * it asks for phone-state permission through the caller's callback if that permission is not
 * granted. It also runs the exact-alarm check at that point. trackHourAndMinute checks the clock
 * every second but writes a new HH:mm string only when the minute changes. tickSeconds provides a
 * separate counter that goes up once per second.
 */
package de.telbevex.android.app2.view.alarm

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import app.alarm.AlarmScreen
import app.alarm.AlarmViewModel
import app.main.miniPlayerHeight
import app.player.collapsedHeight as PlayerPanelHeaderHeight
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

val hourMinuteFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

@Composable
fun AlarmScreenWithState(
   alarmsViewModel: AlarmViewModel,
   requestPhoneStatePermission: () -> Unit
) {
   val context = LocalContext.current

   val currentTime = trackHourAndMinute()

   // A LaunchedEffect keyed on a constant runs once per entry into composition, so recomposition
   // does not repeat the permission prompt.
   LaunchedEffect(true) {
      if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_STATE
         ) != PackageManager.PERMISSION_GRANTED
      ) {
         requestPhoneStatePermission.invoke()
      }
   }

   LaunchedEffect(true) {
      context.checkExactAlarmPermissionsAndDo { }
   }

   AlarmScreen(
      PlayerPanelHeaderHeight + miniPlayerHeight,
      alarms = alarmsViewModel.alarms,
      readTrackedText(currentTime),
      onNewAlarm = {
         context.startActivity(
            AlarmDetailsActivity.newIntent(
               context
            )
         )
      },
      onEditAlarm = { alarm ->
         context.startActivity(
            AlarmDetailsActivity.newIntent(
               context,
               alarm.id
            )
         )
      },
      onEnableAlarmChange = { alarm ->
         context.checkExactAlarmPermissionsAndDo { alarmsViewModel.toggleAlarm(alarm) }
      }
   )
}

/**
 * Reading .value during composition subscribes AlarmScreenWithState to changes in the time state.
 */
private fun readTrackedText(currentTime: State<String>) = currentTime.value

@Composable
internal fun tickSeconds(): State<Int> {
   val seconds = remember { mutableStateOf(LocalTime.now().second) }

   LaunchedEffect(true) {
      // Reads the second again when the effect starts, because time may have passed since remember
      // ran.
      seconds.value = LocalTime.now().second

      while (isActive) {
         delay(1000)
         // Counts up from the starting second without wrapping at 60: 58, 59, 60, 61.
         seconds.value++
      }
   }

   return seconds
}

@Composable
private fun trackHourAndMinute(): State<String> {
   val currentTime = remember { mutableStateOf(hourMinuteFormatter.format(LocalTime.now())) }

   LaunchedEffect(true) {
      // -1 matches no minute, so the first pass always writes the formatted time.
      var lastMinute = -1

      while (isActive) {
         val now = LocalTime.now()

         if (lastMinute != now.minute) {
            lastMinute = now.minute
            currentTime.value = hourMinuteFormatter.format(now)
         }

         // Checking once per second keeps the shown time at most about a second behind a minute
         // change.
         delay(1000)
      }
   }

   return currentTime
}
