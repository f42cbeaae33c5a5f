/*
 * Carries Metadata from a producer to a listener through an Android broadcast. Sender puts the
 * Metadata under a fixed extra on a fixed action. Receiver owns a BroadcastReceiver that reads it
 * back and forwards it to the Protocol given at registration. Call registerReceiver to start
 * delivery and unRegisterReceiver to stop; after that the Protocol is cleared, so late deliveries
 * are dropped.
 */
package de.telbevex.android.metadata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.telbevex.android.model.Metadata;

public final class MetadataServiceCallback {
    /**
     * Sends call to receiver
     */
    public static final class Sender implements Protocol {

        public final Context context;

        public Sender(Context context) {
            this.context = context;
        }

        @Override
        public void onMetadataUpdate(Metadata metadata) {
            Intent intent = new Intent(Receiver.EVENT_METADATA_UPDATE);
            // The receiving side reads this extra with getSerializableExtra and casts it, so both
            // sides share this key and the Serializable form.
            intent.putExtra(Receiver.METADATA_PARAM_NAME, metadata);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Receive broadcasted call on callback.
     */
    public static final class Receiver {

        static final String EVENT_METADATA_UPDATE = "de.telbevex.android.player.EVENT_METADATA_UPDATE";
        private static final String METADATA_PARAM_NAME = "METADATA_PARAM_NAME";

        public BroadcastReceiver broadcastReceiver;
        public Protocol protocol;

        public Receiver() {
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Events are dropped while no Protocol is set, including one arriving between
                    // registration and the assignment of protocol.
                    if(protocol != null) {
                        if (EVENT_METADATA_UPDATE.equals(intent.getAction())) {
                            try {
                                // A failed cast or an exception thrown by the listener is reported
                                // to Crashlytics instead of escaping onReceive.
                                final Metadata metadata = (Metadata) intent.getSerializableExtra(METADATA_PARAM_NAME);
                                protocol.onMetadataUpdate(metadata);
                            } catch (Exception e) {
                                FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                                if (instance != null) {
                                    instance.recordException(e);
                                }
                            }
                        }
                    }
                }
            };
        }

        public void registerReceiver(@NonNull Context context, @NonNull Protocol protocol) {
            // From API 33, RECEIVER_NOT_EXPORTED stops the receiver from getting this action from
            // other apps; older versions use the plain overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcastReceiver, new IntentFilter(EVENT_METADATA_UPDATE), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(broadcastReceiver, new IntentFilter(EVENT_METADATA_UPDATE));
            }
            // Set after registering, so a broadcast delivered in between is ignored by the null
            // check.
            this.protocol = protocol;
        }

        public void unRegisterReceiver(@NonNull Context context) {
            // Cleared first so any delivery still in flight is ignored; unregisterReceiver throws
            // when the receiver is not registered, and the catch makes a second call harmless.
            this.protocol = null;

            if(broadcastReceiver != null) {
                try {
                    context.unregisterReceiver(broadcastReceiver);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback protocol.
     */
    public interface Protocol {
        /**
         * Called on the thread that runs onReceive, with the Metadata taken from the broadcast.
         */
        void onMetadataUpdate(Metadata metadata);
    }
}
