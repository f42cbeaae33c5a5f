package app.alarm

import app.alarm.sounds.RingtoneFile

/**
 * A sound the alarm can ring with (a ringtone file from the assets).
 */
data class AlarmSound(val sound: RingtoneFile)
