package app.radio.util

import android.net.Uri

/** The URI of a metadata field, or null where the field is empty. */
fun parseUri(value: String?): Uri? = if (value.isNullOrBlank()) null else Uri.parse(value)
