package de.daltalix.lib.iomb.measurements.common

import android.os.Build
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Android platform version and fingerprint.
 */
@Singleton
class PlatformInfos @Inject constructor() {

    /**
     * Android OS version.
     */
    private val osVersionLazy = lazy { Build.VERSION.RELEASE }
    /**
     * Read once on first access and cached for the lifetime of the singleton.
     */
    val osVersion: String
        get() = osVersionLazy.value

    /**
     * Device fingerprint built from manufacturer, model, device, brand, hardware and product.
     */
    private val fingerPrintLazy = lazy {
        // Locale.US keeps the formatting independent of the device locale. The six Build fields
        // are joined with commas in a fixed order, and changing that order changes every
        // fingerprint.
        String.format(
            Locale.US,
            "%s,%s,%s,%s,%s,%s",
            Build.MANUFACTURER,
            Build.MODEL,
            Build.DEVICE,
            Build.BRAND,
            Build.HARDWARE,
            Build.PRODUCT
        )
    }
    val fingerPrint: String
        get() = fingerPrintLazy.value

}
