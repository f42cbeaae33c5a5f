package util

import android.net.Uri

/**
 * The Uri of a file in the app's assets ("ringtones/a.wav" -> asset:///ringtones/a.wav).
 */
fun String.toUri(): Uri = Uri.parse("asset:///$this")
