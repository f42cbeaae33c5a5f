/*
 * Persists place, email, phone number and name strings, plus one saved message as Gson JSON, in
 * the private message_to_studio preferences. Each setter writes through apply, so new values are
 * visible immediately while the disk write happens in the background.
 */
package app.dalnoza

import com.google.gson.Gson as e_2
import android.content.Context
import android.content.SharedPreferences
import app.common.CrashLogger

class MessageStorage(context: Context) {
  /**
   * Assigning null removes the key, so the getter then returns null.
   */
  var place: String?
    get() = this.sharedPreferences.getString(PLACE_KEY, null)
    set(value) {
      val editor = this.sharedPreferences.edit()
      editor.putString(PLACE_KEY, value)
      editor.apply()
    }

  var email: String?
    get() = this.sharedPreferences.getString(EMAIL_KEY, null)
    set(value) {
      val editor = this.sharedPreferences.edit()
      editor.putString(EMAIL_KEY, value)
      editor.apply()
    }

  var phoneNumber: String?
    get() = this.sharedPreferences.getString(PHONE_NUMBER_KEY, null)
    set(value) {
      val editor = this.sharedPreferences.edit()
      editor.putString(PHONE_NUMBER_KEY, value)
      editor.apply()
    }


  var name: String?
    get() = this.sharedPreferences.getString(NAME_KEY, null)
    set(value) {
      val editor = this.sharedPreferences.edit()
      editor.putString(NAME_KEY, value)
      editor.apply()
    }
  /**
   * Declared after the properties but only read inside their accessors, so it is initialised
   * before any access.
   */
  private val sharedPreferences: SharedPreferences =
    context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

  private val json = e_2()

  companion object {
    private const val SAVED_MESSAGE_KEY = "saved_message"
    private const val PLACE_KEY = "place"

    private const val EMAIL_KEY = "email"

    private const val PHONE_NUMBER_KEY = "phoneNumber"
    private const val SHARED_PREFERENCES_NAME = "message_to_studio"
    private const val NAME_KEY = "name"
  }

  /**
   * Unparseable JSON is reported to CrashLogger and treated as no saved message.
   */
  fun getSavedMessage(): SavedMessage? {
    return sharedPreferences.getString(
      SAVED_MESSAGE_KEY, null
    )?.let {
      try {
        json.fromJson(it, SavedMessage::class.java)
      } catch (e: Exception) {
        CrashLogger.recordException(IllegalStateException(e))
        null
      }
    }
  }

  /**
   * Gson writes a null message as the text null, which getSavedMessage then reads back as null.
   */
  fun saveMessage(message: SavedMessage?) {
    val s = json.toJson(message)
    sharedPreferences.edit().putString(SAVED_MESSAGE_KEY, s).apply()
  }

}
