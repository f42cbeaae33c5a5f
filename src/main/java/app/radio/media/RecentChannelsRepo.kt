/*
 * Keeps a most-recent-first list of up to three channel media IDs as Gson JSON in private
 * SharedPreferences. It resolves the newest ID to a Channel from StationRepository. Every read
 * parses the stored JSON again, while saveRecentRadio rewrites it on the IO dispatcher and then
 * broadcasts RECENT_CHANNELS_CHANGED_ACTION to this app's own package. getInstance hands out one
 * shared instance.
 */
package app.radio.media

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecentChannelsRepo private constructor(
  val context: Context,
) {
  private val gson = com.google.gson.Gson()
  private val preferences: SharedPreferences =
    context.getSharedPreferences(
      "RecentChannelsRepo",
      Context.MODE_PRIVATE,
    )

  private val stationRepository = StationRepository.getInstance(context)

  fun getRecentChannels(): RecentChannels {
    // With no stored value, json is null and Gson returns null, which falls back to an empty list;
    // malformed JSON throws and gives the same empty result.
    val json = preferences.getString(PREF_KEY_RECENT_CHANNELS, null)
    return try {
      gson.fromJson(json, RecentChannels::class.java) ?: RecentChannels(emptyList())
    } catch (e: Exception) {
      RecentChannels(emptyList())
    }
  }

  /**
   * The head of the list is the newest entry, so an empty list gives null.
   */
  fun getRecentMediaId(): String? = getRecentChannels().list?.firstOrNull()

  /**
   * Scans the stations in order for the most recent media ID. With no match, including when there
   * is no history, it uses the default channel.
   */
  fun getCurrentStation(): Channel {
    val recentMediaId = getRecentMediaId()
    stationRepository.channels.forEach {
      if (it.mediaId == recentMediaId) {
        return it
      }
    }
    return stationRepository.getDefaultChannel()
  }

  @SuppressLint("CommitPrefEdits")
  fun setStarted(flag: Boolean) {
    // apply writes asynchronously; this key is not read anywhere in this class.
    preferences.edit().putBoolean("isStarted", flag).apply()
  }

  @SuppressLint("CommitPrefEdits")
  suspend fun saveRecentRadio(mediaId: String) {
    withContext(Dispatchers.IO) {
      val currentRecent = getRecentChannels().list
      val updatedRecent =
        (listOf(mediaId) + currentRecent.filter { it != mediaId }).take(MAX_RECENT_CHANNELS)
      val updatedRecentChannels = RecentChannels(updatedRecent)
      val json = gson.toJson(updatedRecentChannels)
      // commit writes synchronously, so the new list is stored before the broadcast goes out.
      preferences.edit().putString(PREF_KEY_RECENT_CHANNELS, json).commit()
      context.sendBroadcast(
        Intent(RECENT_CHANNELS_CHANGED_ACTION).apply {
          // Setting the package limits delivery to receivers inside this app.
          setPackage(context.packageName)
        },
      )
    }
  }

  companion object {
    @SuppressLint("StaticFieldLeak")
    @Volatile
    private var INSTANCE: RecentChannelsRepo? = null
    private const val MAX_RECENT_CHANNELS = 3
    private const val PREF_KEY_RECENT_CHANNELS = "recent_channels_media_id"
    const val RECENT_CHANNELS_CHANGED_ACTION = "RECENT_CHANNELS_CHANGED_ACTION"

    fun getInstance(context: Context): RecentChannelsRepo =
      INSTANCE ?: synchronized(this) {
        INSTANCE ?: RecentChannelsRepo(context.applicationContext).also { INSTANCE = it }
      }
  }
}
