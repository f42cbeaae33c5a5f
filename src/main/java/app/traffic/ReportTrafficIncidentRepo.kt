/*
 * Sends a traffic report through TrafficReportSender, adds the contact data from SettingsManager
 * and the device details, and turns the HTTP answer into a ReportResult. Errors thrown while
 * sending are logged and returned as Fail, not rethrown.
 */
package app.traffic

import android.content.Context
import app.common.CrashLogger
import app.dalnoza.DeviceInfo
import de.telbevex.android.manager.SettingsManager
import model.ReportType

/** Sends a listener's traffic report with the contact data from the settings. */
class ReportTrafficIncidentRepo(context: Context) {

    /**
     * Does the HTTP call; its response is closed below by use.
     */
    private val sender = TrafficReportSender(context)
    /**
     * Read at each send, so the latest saved contact data goes out.
     */
    private val settings = SettingsManager(context)

    /**
     * The landmark is sent as the report's direction and allowedSpeed as its speed limit.
     */
    suspend fun sendReport(
        reportType: ReportType,
        address: String,
        description: String,
        landmark: String,
        allowedSpeed: String
    ): ReportResult = try {
        sender.sendTrafficReport(
            category = reportType,
            address = address,
            direction = landmark,
            description = description,
            speedLimit = allowedSpeed,
            phone = settings.telephoneForInfo,
            firstName = settings.name,
            lastName = settings.surname,
            placeOfResidence = settings.userResidence,
            os = DeviceInfo.getAndroidVersion(),
            appVersion = DeviceInfo.getAppVersion(),
            phoneModel = DeviceInfo.getDeviceModel()
        ).use { response ->
            when {
                // Any 2xx answer counts as added.
                response.isSuccessful -> ReportResult.Added
                // Status 429 (too many requests) means the per-device limit was hit.
                response.code == 429 -> ReportResult.Limit5Min
                else -> ReportResult.Fail
            }
        }
    } catch (e: Exception) {
        // The exception is recorded before the caller sees a plain Fail.
        CrashLogger.recordException(e)
        ReportResult.Fail
    }
}
