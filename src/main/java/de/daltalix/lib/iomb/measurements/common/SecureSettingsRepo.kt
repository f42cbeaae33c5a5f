/*
 * Reads the device's ANDROID_ID from secure settings on first access. As a singleton, it reuses
 * that value for later reads.
 */
package de.daltalix.lib.iomb.measurements.common

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import javax.inject.Inject
import javax.inject.Singleton

/**
 * HardwareIds is suppressed because this class deliberately reads a hardware identifier.
 */
@Singleton
@SuppressLint("HardwareIds")
class SecureSettingsRepo @Inject constructor(private val appContext: Context) {
    /**
     * Gets device android_id.
     */
    private val androidIdLazy = lazy { Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID) }
    val androidId: String
        get() = androidIdLazy.value
}
