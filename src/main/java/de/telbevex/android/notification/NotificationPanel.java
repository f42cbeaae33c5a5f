/*
 * Builds and updates the player's status notification from a custom RemoteViews layout with a
 * play/stop button and artist and track texts. The constructor creates the channel, builds the
 * view, wires the tap and delete intents and posts the notification at once under NOTIFICATION_ID.
 * Later calls change the same RemoteViews and builder and re-post under that id, so the shown
 * notification is replaced rather than duplicated. Button presses and dismissal reach
 * NotificationPlayStopReceiver as broadcasts.
 */
package de.telbevex.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import de.telbevex.android.R;
import de.telbevex.android.model.Metadata;
import de.telbevex.android.player.PlayerService;
import de.telbevex.android.ui.activity.MainActivity;

public class NotificationPanel {

    public final static int NOTIFICATION_ID = 2;
    /**
     * Derived from PlayerService's simple class name, so renaming that class changes the id and
     * leads to a separate channel being created.
     */
    public static final String channelId = "de.telbevex.android.radio_" + PlayerService.class.getSimpleName();

    public Service service;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder builder;
    public RemoteViews remoteViews;

    public NotificationPanel(Service service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // Must run before the notify below: on API 26 and later, a notification posted to a
        // channel that does not exist yet is not shown.
        createChannel(service);

        builder = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(R.drawable.impressum)
                .setChannelId(channelId)
                .setOngoing(false);

        remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_view);
        setupActions(remoteViews);

        builder.setContent(remoteViews);

        Intent notificationIntent = new Intent(service, MainActivity.class);
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass 0.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);

        builder.setContentIntent(contentIntent);

        // Posted from the constructor, so creating a panel shows the notification right away.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Silences the channel. Re-creating a channel with an existing id does not change its
            // sound afterwards, so this applies only when the channel is first created.
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Uses the builder field, so it must run after the builder is assigned, as the constructor
     * does.
     */
    public final void setupActions(RemoteViews remoteViews) {

        Intent stopIntent = new Intent(service, NotificationPlayStopReceiver.class);
        stopIntent.setAction(NotificationPlayStopReceiver.PLAY_STOP_ACTION);
        PendingIntent pendingIntentStop = PendingIntent.getBroadcast(service, 0, stopIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
        remoteViews.setOnClickPendingIntent(R.id.play_stop, pendingIntentStop);

        Intent terminateIntent = new Intent(service, NotificationPlayStopReceiver.class);
        terminateIntent.setAction(NotificationPlayStopReceiver.TERMINATE_ACTION);
        // Request codes 0 and 1 together with the different actions keep the two broadcasts as
        // separate PendingIntents.
        PendingIntent pendingIntentTerminate = PendingIntent.getBroadcast(service, 1, terminateIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Attached as the delete intent rather than to a button, so dismissing the notification
        // sends TERMINATE_ACTION.
        builder.setDeleteIntent(pendingIntentTerminate);
    }

    public void applyEmptyMetadata() {
        remoteViews.setTextViewText(R.id.artist, "");
        remoteViews.setTextViewText(R.id.track, "");
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void applyMetadata(Metadata audioMetaData) {

        // Returns without change when the views or the manager are missing.
        if (remoteViews == null || notificationManager == null) return;

        remoteViews.setTextViewText(R.id.artist, audioMetaData.getArtist());
        remoteViews.setTextViewText(R.id.track, audioMetaData.getTrack());

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Stopping shows the play icon and clears artist and track, posting twice, once in
     * setPlayStopImage and once in applyEmptyMetadata. Starting only swaps in the stop icon and
     * leaves the texts for applyMetadata.
     */
    public void applyNewState(boolean playing) {
        if (!playing) {
            setPlayStopImage(R.drawable.btn_play_normal);
            applyEmptyMetadata();
        } else {
            setPlayStopImage(R.drawable.btn_stop_normal);
        }
    }

    public final void setPlayStopImage(int imageRes) {

        if (remoteViews == null || notificationManager == null) return;

        remoteViews.setImageViewResource(R.id.play_stop, imageRes);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Builds a fresh Notification from the current builder and views without posting it.
     */
    public Notification getNotification(){
        return builder.build();
    }

    /**
     * Removes the notification by id; any later apply or refresh call posts it again.
     */
    public void notificationCancel(){
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public void refreshNotification(){
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


}
