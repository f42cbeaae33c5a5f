/*
 * Base for broadcast receivers that register for one subclass-supplied action; the registered flag
 * makes a repeated register or unregister log an error and do nothing.
 */
package daltalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverRegistration extends BroadcastReceiver implements ReceiverRegistrable {
    public boolean registered = false;

    public abstract String getActionName();

    @Override
    public void unregister(Context context) {
        if (!registered) {
            Logger.logError(getClass().getSimpleName() + " is NOT registered!");
            return;
        }
        // The flag is cleared only after this call returns, so if unregisterReceiver throws, the
        // receiver stays marked as registered.
        context.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void register(Context context) {
        if (registered) {
            Logger.logError(getClass().getSimpleName() + " is already registered!");
            return;
        }
        context.registerReceiver(this, new IntentFilter(getActionName()));
        registered = true;
    }
}
