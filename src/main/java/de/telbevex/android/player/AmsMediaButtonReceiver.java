/*
 * Converts media-button broadcasts into a toggle command for the player service; only the key-up
 * of a readable key event toggles, so one press and release act once.
 */
package de.telbevex.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

@SuppressWarnings("unused")
public class AmsMediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event != null) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    new PlayerServiceApi.Sender(context).toggle();
                }
                // A key event was present, so the key-down never falls through to the fallback
                // toggle below.
                return;
            }
        }

        // fallback - dispatch toggle command if we can't retrieve event from intent
        new PlayerServiceApi.Sender(context).toggle();
    }
}
