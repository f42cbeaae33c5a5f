/*
 * Carries player events from the playback side to a listener through app-internal broadcasts.
 * Sender turns each Protocol call into a broadcast that uses one shared action and an event-type
 * extra. Receiver's BroadcastReceiver reads that extra back and calls the same Protocol method on
 * its registered listener. The action string, the event names and the channel key must match
 * exactly on both sides, or events are dropped without error. A Receiver delivers nothing until
 * registerReceiver has set the listener, and nothing after unRegisterReceiver clears it.
 */
package de.telbevex.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import app.radio.media.Channel;

/**
 * Broadcasts player events and channel changes and delivers them to a listener.
 */

public final class PlayerServiceCallback
{

    /**
     * Common contract: Sender implements it to emit events, and a Receiver's listener implements
     * it to consume them.
     */
    public interface Protocol
    {

        void currentChannel(Channel channel);

        void onStreamFailed();

        void onStarted();

        void onStopped();
    }

    public static final class Sender implements Protocol
    {
        public final Context context;

        public Sender(Context context)
        {
            this.context = context;
        }

        @NonNull
        public final Intent buildEventIntent(String eventName)
        {
            // Every event uses this same action, and the Receiver's filter and onReceive match on
            // it, so they must change together.
            final Intent event = new Intent("de.telbevex.android.player.EVENT_ACTION");
            event.putExtra("EVENT_TYPE_PARAM_NAME", eventName);
            return event;
        }

        @Override
        public void currentChannel(Channel channel)
        {
            final Intent event = new Intent("de.telbevex.android.player.EVENT_ACTION");
            event.putExtra("EVENT_TYPE_PARAM_NAME", "CURRENT_CHANNEL");
            // The channel travels as a Serializable extra under the same key the receiver reads
            // back, so Channel has to be serializable.
            event.putExtra("CURRENT_CHANNEL", channel);
            context.sendBroadcast(event);
        }

        @Override
        public void onStarted()
        {
            context.sendBroadcast(buildEventIntent("ON_STARTED"));
        }

        @Override
        public void onStopped()
        {
            context.sendBroadcast(buildEventIntent("ON_STOPPED"));
        }

        @Override
        public void onStreamFailed()
        {
            context.sendBroadcast(buildEventIntent("ON_STREAM_FAILED"));
        }
    }

    public static final class Receiver
    {

        public BroadcastReceiver receiver;

        public Protocol aListener;

        public Receiver()
        {
            this.receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Events that arrive before registration or after unregistration are dropped
                    // here instead of failing on a null listener.
                    if (aListener == null)
                    {
                        return;
                    }

                    if ("de.telbevex.android.player.EVENT_ACTION".equals(intent.getAction()))
                    {
                        final String eventType = intent.getStringExtra("EVENT_TYPE_PARAM_NAME");
                        if (eventType != null)
                        {
                            // An unknown event type matches no case, so no listener method is
                            // called.
                            switch (eventType)
                            {
                                case "ON_STARTED":
                                    aListener.onStarted();
                                    break;
                                case "ON_STOPPED":
                                    aListener.onStopped();
                                    break;
                                case "ON_STREAM_FAILED":
                                    aListener.onStreamFailed();
                                    break;
                                case "CURRENT_CHANNEL":
                                {
                                    // If the extra is missing, getSerializableExtra yields null
                                    // and the listener receives null.
                                    final Channel item = (Channel) intent.getSerializableExtra("CURRENT_CHANNEL");
                                    aListener.currentChannel(item);
                                }
                                break;
                            }
                        }
                    }
                }
            };
        }

        public void registerReceiver(@NonNull Context context, @NonNull Protocol listener)
        {
            final IntentFilter intentFilter = new IntentFilter("de.telbevex.android.player.EVENT_ACTION");
            // From Android 13 a runtime receiver must declare whether it is exported; with
            // RECEIVER_NOT_EXPORTED, other apps cannot deliver to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                context.registerReceiver(receiver, intentFilter);
            }
            // Replaces any earlier listener.
            aListener = listener;
        }

        public void unRegisterReceiver(@NonNull Context context)
        {
            // The listener is cleared first, so delivery stops even if unregistering below fails.
            aListener = null;

            if (this.receiver != null)
            {
                // unregisterReceiver throws if the receiver is not registered with this context,
                // and the exception is only logged, so this method can be called without checking
                // registration.
                try
                {
                    context.unregisterReceiver(this.receiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
