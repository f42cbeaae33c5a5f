/*
 * Lists the ringtones asset folder on the IO dispatcher and turns each file into a RingtoneFile.
 * Each one gets an extension-free display name, an asset-relative Uri and a default flag. The flag
 * is set when the display name matches the resource default name, ignoring case. The default comes
 * first in the result.
 */
package app.alarm.sounds

import android.content.Context
import de.telbevex.android.app2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.toUri

class AlarmSoundRepo(val context: Context) {

    private val assetDirectory = "ringtones"

    /**
     * Read once at construction and compared case-insensitively with each display name.
     */
    private val defaultRingtoneName: String = context.getString(R.string.alarm_clock_default_ringtone)

    suspend fun loadRingtones(): List<RingtoneFile> =
        withContext(Dispatchers.IO) {
            // assets.list may return null, and the trailing elvis then returns an empty list.
            context.resources.assets.list(assetDirectory)?.map { fileName ->
                val displayName = toDisplayName(fileName)

                RingtoneFile(
                    fileName = fileName,
                    displayName = displayName,
                    uri = "ringtones/$fileName".toUri(),
                    isDefault = displayName.equals(defaultRingtoneName, ignoreCase = true),
                )
            }
                // Default ringtone first, the rest by display name
                ?.sortedWith { first, second ->
                    when {
                        first.isDefault -> -1

                        second.isDefault -> 1

                        // The plain String comparison is case-sensitive. With "Bell" and "alarm",
                        // Bell sorts first because 'B' (66) is lower than 'a' (97).
                        first.displayName > second.displayName -> 1

                        first.displayName < second.displayName -> -1

                        else -> 0
                    }
                }
                ?: emptyList()
        }

    /**
     * Example: "sub/wake.up.mp3" becomes "wake.up", and "chime" with no dot stays "chime".
     */
    private fun toDisplayName(assetPath: String): String {
        val fileNameWithExt = assetPath.substringAfterLast('/')

        val extensionIndex = fileNameWithExt.lastIndexOf('.')

        return if (extensionIndex == -1) fileNameWithExt else fileNameWithExt.substring(0, extensionIndex)
    }
}
