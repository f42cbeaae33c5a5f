/*
 * Receives the camera-move-canceled callback over binder: transaction code 1 carries no arguments
 * and runs the subclass's onCameraMoveCanceled, then writes a no-exception reply, while any other
 * code returns false.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;

public abstract class CameraMoveCanceledListenerStub extends BaseStub implements OnCameraMoveCanceledListener {
    public CameraMoveCanceledListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onCameraMoveCanceled();
        reply.writeNoException();
        return true;
    }
}
