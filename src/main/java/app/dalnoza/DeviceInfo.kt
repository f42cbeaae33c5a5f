/*
 * Formats the OS release and SDK level, a fixed app version string, and the device model as
 * display text for message metadata.
 */
package app.dalnoza

object DeviceInfo {
    fun getAndroidVersion(): String {
        return  "Android ${android.os.Build.VERSION.RELEASE} (SDK ${android.os.Build.VERSION.SDK_INT})"
    }

    fun getAppVersion(): String {
        return "4.4 (397)"
    }

    fun getDeviceModel(): String {
        val manufacturer = android.os.Build.MANUFACTURER
        val model = android.os.Build.MODEL
        // A model that already begins with the manufacturer is returned alone, so the maker's name
        // is not shown twice.
        return if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }
}
