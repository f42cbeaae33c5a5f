/*
 * Receives the notification's broadcasts and forwards them to the player through
 * PlayerServiceApi.Sender. TERMINATE_ACTION calls terminate, PLAY_STOP_ACTION calls toggle, and
 * any other action does nothing.
 */
package de.telbevex.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.telbevex.android.player.PlayerServiceApi;

public class NotificationPlayStopReceiver extends BroadcastReceiver {

    public static final String PLAY_STOP_ACTION = "notification_play_stop";
    public static final String TERMINATE_ACTION = "notification_delete";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A new Sender is built for every broadcast from the receiving context, even when the
        // action matches neither constant.
        PlayerServiceApi.Sender sender = new PlayerServiceApi.Sender(context);
        if (TERMINATE_ACTION.equals(intent.getAction())) {
            sender.terminate();
        } else if (PLAY_STOP_ACTION.equals(intent.getAction())) {
            sender.toggle();
        }
    }

}
