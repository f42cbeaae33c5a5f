/*
 * Creates a PendingIntent that starts the given service, choosing the call by platform level. The
 * request code, intent and flags are passed through unchanged.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

public class PendingIntentFactory {

    //was adden in API level 26
    public static PendingIntent create(Context context, int requestCode, @NonNull Intent intent, int flags) {
        // From API 26, a service started in the background must be a foreground service, so
        // getForegroundService is used; older versions fall back to getService.
        if (Build.VERSION.SDK_INT >= 26) {
            // A service started this way must call startForeground soon after it starts, or the
            // system stops it.
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }
}
