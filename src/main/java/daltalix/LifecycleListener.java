package daltalix;

import android.content.Context;

/**
 * Callbacks that receive a Context at start, resume and stop.
 */
public interface LifecycleListener {

    void onStart(Context context);

    void onResume(Context context);

    void onStop(Context context);
}
