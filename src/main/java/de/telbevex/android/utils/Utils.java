/*
 * Static helpers: a connectivity check, and posting a traffic notification on the channel
 * TRAFFIC_CHANNEL_ID, which is created before each post on Android 8 and later.
 */
package de.telbevex.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.telbevex.android.R;
import de.telbevex.android.model.Meldung;

/**
 * Helpers of the older version's traffic service.
 */
public final class Utils {

    /**
     * Used both to create the channel and to build the notification, so the two always match.
     */
    public static final String TRAFFIC_CHANNEL_ID = "verkehr";

    private Utils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Notifies about a traffic report close ahead; one notification per report. */
    public static void showNotification(Context context, Meldung meldung) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists again does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(TRAFFIC_CHANNEL_ID,
                    context.getString(R.string.older_traffic_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is the report's hashCode, so a report with the same hash replaces its earlier
        // notification. Auto-cancel removes the notification when it is tapped.
        nm.notify(meldung.hashCode(), new NotificationCompat.Builder(context, TRAFFIC_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(meldung.getRoad())
                .setContentText(meldung.getText())
                .setAutoCancel(true)
                .build());
    }
}
