/*
 * Passes secure-settings string lookups straight to Settings.Secure through a single object and
 * keeps the nullable result.
 */
package de.daltalix.lib.iomb.measurements.common

import android.content.ContentResolver
import android.provider.Settings

/**
 * Wrapper around [Settings.Secure].
 */
object SecureSettingsWrap {
    fun getString(contentResolver: ContentResolver, key: String): String? = Settings.Secure.getString(contentResolver, key)
}
