/*
 * Forwards each lifecycle callback to every listener in the listeners array, in array order, so a
 * new listener only needs a new array entry; the array currently holds one CrashLock.
 */
package daltalix;

import android.content.Context;

public final class CompositeLifecycle implements LifecycleListener {
    public final LifecycleListener[] listeners = {
            new CrashLock(),
    };

    @Override
    public void onStop(Context context) {
        for (final LifecycleListener listener : listeners) {
            listener.onStop(context);
        }
    }

    @Override
    public void onResume(Context context) {
        for (final LifecycleListener listener : listeners) {
            listener.onResume(context);
        }
    }

    @Override
    public void onStart(Context context) {
        for (final LifecycleListener listener : listeners) {
            listener.onStart(context);
        }
    }
}
