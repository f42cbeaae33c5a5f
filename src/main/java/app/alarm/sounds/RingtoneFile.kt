/*
 * One ringtone asset as built by AlarmSoundRepo.loadRingtones: its raw name, display name, Uri and
 * default flag.
 */
package app.alarm.sounds

import android.net.Uri

data class RingtoneFile(
    val fileName: String,
    val displayName: String,
    val uri: Uri,
    val isDefault: Boolean,
)
