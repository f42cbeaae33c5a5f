package daltalix;

import android.content.Context;

/**
 * Callbacks that receive a Context at create, resume and pause.
 */
public interface LifecycleListener {

    void onCreate(Context context);

    void onResume(Context context);

    void onPause(Context context);
}
