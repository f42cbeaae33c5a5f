/*
 * Passes a finished launch-application task to CastDeviceController.onApplicationTaskComplete for
 * the controller behind its CastSessionCallbacks, labelled "launchApplication".
 */
package cast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LaunchApplicationCallback implements OnCompleteListener {
    public final CastSessionCallbacks owner;

    public LaunchApplicationCallback(CastSessionCallbacks ownerVal) {
        owner = ownerVal;
    }

    @Override
    public final void onComplete(Task task) {
        CastDeviceController.onApplicationTaskComplete(owner.owner, "launchApplication", task);
    }
}
