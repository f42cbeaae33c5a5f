/*
 * Receives the camera-move callback over binder: only transaction code 1 is handled, it carries no
 * arguments, and it calls onCameraMove before writing a no-exception reply.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;

public abstract class CameraMoveListenerStub extends BaseStub implements OnCameraMoveListener {
    public CameraMoveListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onCameraMove();
        reply.writeNoException();
        return true;
    }
}
