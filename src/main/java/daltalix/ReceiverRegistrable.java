package daltalix;

import android.content.Context;

/**
 * Paired start and stop callbacks, each given a Context.
 */
public interface ReceiverRegistrable {
    void onStart(Context context);

    void onStop(Context context);
}
