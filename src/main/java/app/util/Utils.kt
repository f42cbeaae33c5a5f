/*
 * Static helpers for reading a stream as text and for getting the device's Android id.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.io.InputStream

/**
 * JvmStatic lets Java callers write Utils.readStream without going through INSTANCE.
 */
object Utils {

    /** The whole stream as UTF-8 text; the stream is closed. */
    @JvmStatic
    fun readStream(inputStream: InputStream): String = inputStream.bufferedReader().use { it.readText() }

    /** The device's Android id, sent with traffic reports. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
