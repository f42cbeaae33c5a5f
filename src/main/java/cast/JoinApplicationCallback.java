/*
 * Passes a finished join-application task to CastDeviceController.onApplicationTaskComplete for
 * the controller behind its CastSessionCallbacks, with the label "joinApplication".
 */
package cast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class JoinApplicationCallback implements OnCompleteListener {
    public final CastSessionCallbacks owner;

    public JoinApplicationCallback(CastSessionCallbacks ownerVal) {
        owner = ownerVal;
    }

    @Override
    public final void onComplete(Task task) {
        CastDeviceController.onApplicationTaskComplete(owner.owner, "joinApplication", task);
    }
}
