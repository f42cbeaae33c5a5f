package daltalix;

import android.content.Context;

/**
 * Paired register and unregister calls, each given a Context.
 */
public interface ReceiverRegistrable {
    void register(Context context);

    void unregister(Context context);
}
