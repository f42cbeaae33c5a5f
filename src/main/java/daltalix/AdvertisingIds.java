/*
 * Looks up the device's advertising ID through Google Play Services. The ID is returned only when
 * the services are available, ad tracking is not limited and the lookup succeeds. Every other
 * outcome, including any exception from the lookup, ends in null, and the availability result code
 * only chooses which info message is logged.
 */
package daltalix;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class AdvertisingIds {

    /**
     * getAdvertisingIdInfo blocks and is refused by the library on the main thread, so callers
     * need a background thread; that refusal is caught below and yields null.
     */
    public static String getAdvertisingId(Context appContext) {
        final String logPrefix = "Google Play Services ";

        int errorCode =
                GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(appContext);
        if (errorCode == ConnectionResult.SUCCESS) {
            String advertisingId;
            try {
                AdvertisingIdClient.Info advertisingIdInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                // A user opt-out wins over any ID the info object holds, so null is returned
                // without reading it.
                if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
                    LogUtil.logInfo("Limited AdTracking is enabled.");
                    return null;
                }
                advertisingId = advertisingIdInfo.getId();
                if (advertisingId == null) {
                    LogUtil.logInfo("Advertising ID is null.");
                }
            } catch (Exception e) {
                LogUtil.logInfo(
                        "Failed to obtain advertising identifier due to unknown error in Google Play Services");
                advertisingId = null;
            }
            // Still null here when the service returned no ID or the lookup threw.
            return advertisingId;
        } else if (errorCode == ConnectionResult.SERVICE_INVALID
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED) {
            LogUtil.logInfo(logPrefix + "invalid, out-of-date or disabled.");
        } else if (errorCode == ConnectionResult.SERVICE_UPDATING) {
            LogUtil.logInfo(
                    logPrefix + "currently being updated on device. Retry after update completed.");
        } else if (errorCode == ConnectionResult.SERVICE_MISSING_PERMISSION
                || errorCode == ConnectionResult.SERVICE_MISSING) {
            LogUtil.logInfo(logPrefix + "not available or missing permissions.");
        } else {
            LogUtil.logInfo(logPrefix + "not available due to unknown error.");
        }
        // Shared exit for every availability code other than success.
        return null;
    }

}
