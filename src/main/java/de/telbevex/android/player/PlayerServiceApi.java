package de.telbevex.android.player;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.telbevex.android.model.Channel;

/**
 * API for communication with {@link de.telbevex.android.player.PlayerService}.
 */
public final class PlayerServiceApi {

    /**
     * Commands that can be sent to {@link de.telbevex.android.player.PlayerService}.
     */
    public interface Protocol {
        /**
         * Toggles playback state.
         */
        void toggle();

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to refresh playback notification panel.
         */
        void refreshNotification();

        /**
         * Requests {@link de.telbevex.android.player.PlayerService} broadcast of its status via content of
         * {@link Intent} broadcasted via mechanism provided by {@link PlayerServiceCallback}.
         */
        void requestStatusBroadcast();

        /**
         * Sets quality of the stream.
         *
         * @param isQualityHq {@code true} if HQ stream shall be used; {@code false} for LQ stream.
         */
        void setQualityHq(boolean isQualityHq);

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to stop the stream and media session, not changing
         * channel.
         */
        void stop();

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to start the stream and media session, not changing
         * channel.
         */
        void start();

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to terminate itself. Especially notification
         * panel should be then terminated then.
         */
        void terminate();

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to restart the stream.
         */
        void restart();


        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to switch into new channel stream.
         *
         * @param channel A channel instance.
         */
        void startNewChannel(Channel channel, boolean triggerNews);
    }

    /**
     * Represents request generator from {@link de.telbevex.android.player.PlayerService}'s clients to the
     * service's functionality.
     */
    public final static class Sender implements Protocol {

        private static final String TAG = "PlayerServiceApi";

        private static final String COMMAND_TYPE_PARAM_NAME = "COMMAND_TYPE_PARAM_NAME";
        private static final String CHANNEL = "CHANNEL";
        private static final String TRIGGER_NEWS = "TRIGGER_NEWS";
        private static final String IS_QUALITY_HQ = "IS_QUALITY_HQ";

        public final Context context;


        public Sender(Context context) {
            this.context = context;
        }

        /**
         * Every command is a service start, so the service is created if it isn't running yet.
         */
        public final void sendCommand(String commandName) {
            final Intent startIntent = new Intent(context, PlayerService.class);
            startIntent.putExtra(COMMAND_TYPE_PARAM_NAME, commandName);
            // On newer Android the service must then call startForeground in time, which
            // onStartCommand does.
            ContextCompat.startForegroundService(context, startIntent);
        }

        /**
         * Toggles playback state via {@link #sendCommand(String) sendCommand("TOGGLE")}
         * call.
         */
        @Override
        public void toggle() {
            sendCommand("TOGGLE");
        }

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to refresh playback notification panel via
         * {@link #sendCommand(String) sendCommand("REFRESH_NOTIF")}.
         */
        @Override
        public void refreshNotification() {
            sendCommand("REFRESH_NOTIF");
        }

        /**
         * Requests {@link de.telbevex.android.player.PlayerService} status broadcast
         * via {@link #sendCommand(String) sendCommand("REQUEST_STATUS")} call.
         */
        @Override
        public void requestStatusBroadcast() {
            sendCommand("REQUEST_STATUS");
        }

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to stop the stream via {@link #sendCommand(String) sendCommand("STOP")} call and
         * media session, not changing channel.
         */
        @Override
        public void stop() {
            sendCommand("STOP");
        }

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to start the stream via {@link #sendCommand(String) sendCommand("START")} call and
         * media session, not changing channel.
         */
        @Override
        public void start() {
            sendCommand("START");
        }

        /**
         * Asks {@link de.telbevex.android.player.PlayerService} to terminate itself via
         * {@link #sendCommand(String) sendCommand("TERMINATE")} call. Especially notification
         * panel should be then terminated then.
         */
        @Override
        public void terminate() {
            sendCommand("TERMINATE");
        }

        @Override
        public void restart() {
            sendCommand("RESTART");
        }

        @Override
        public void setQualityHq(boolean isQualityHq) {
            final Intent startIntent = new Intent(context, PlayerService.class);
            startIntent.putExtra(COMMAND_TYPE_PARAM_NAME, "SET_QUALITY");
            startIntent.putExtra(IS_QUALITY_HQ, isQualityHq);
            ContextCompat.startForegroundService(context, startIntent);
        }

        @Override
        public void startNewChannel(Channel channel, boolean triggerNews) {
            final Intent startIntent = new Intent(context, PlayerService.class);
            startIntent.putExtra(COMMAND_TYPE_PARAM_NAME, "START_CHANNEL");
            // Channel travels as a Serializable extra; the parser casts it back.
            startIntent.putExtra(CHANNEL, channel);
            startIntent.putExtra(TRIGGER_NEWS, triggerNews);
            ContextCompat.startForegroundService(context, startIntent);
        }
    }

    /**
     * For internal purpose only! Receives commands as intents, parses them and passes them to a
     * variable of type {@link Protocol}.
     */
    public final static class CommandParser {

        /**
         * Parses request that was encoded as an {@link Intent} into a call to
         * a supplied {@link Protocol}. See implementation of
         * {@link Sender} for encoding.
         *
         * @param intent Intent object containing a request as created by
         *               {@link Sender}.
         */
        public void parse(@NonNull Intent intent, @NonNull Protocol protocol) {
            // Intents without a command name, such as a sticky restart's, are ignored here.
            String commandName = intent.getStringExtra(Sender.COMMAND_TYPE_PARAM_NAME);
            if (commandName != null) {
                switch (commandName) {
                    case "REQUEST_STATUS":
                        protocol.requestStatusBroadcast();
                        break;
                    case "REFRESH_NOTIF":
                        protocol.refreshNotification();
                        break;
                    case "SET_QUALITY":
                        // A missing flag defaults to HQ.
                        protocol.setQualityHq(intent.getBooleanExtra(Sender.IS_QUALITY_HQ, true));
                        break;
                    case "TOGGLE":
                        protocol.toggle();
                        break;
                    case "STOP":
                        protocol.stop();
                        break;
                    case "START":
                        protocol.start();
                        break;
                    case "RESTART":
                        protocol.restart();
                        break;
                    case "TERMINATE":
                        protocol.terminate();
                        break;
                    case "START_CHANNEL":
                        // Cast without a check; a missing extra passes null to startNewChannel.
                        Channel channel = (Channel) intent.getSerializableExtra(Sender.CHANNEL);
                        boolean triggerNews = intent.getBooleanExtra(Sender.TRIGGER_NEWS, false);
                        protocol.startNewChannel(channel, triggerNews);
                        break;
                    default:
                        // Unknown names are logged and otherwise dropped.
                        Log.e(Sender.TAG, "Receiver.onReceive: Unknown command received: " + commandName);
                }
            }
        }
    }
}
