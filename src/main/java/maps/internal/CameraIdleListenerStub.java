/*
 * Receives the camera-idle callback over binder: only transaction code 1 is handled, it carries no
 * arguments, and it runs the subclass's onCameraIdle before writing a no-exception reply.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;

public abstract class CameraIdleListenerStub extends BaseStub implements OnCameraIdleListener {
    public CameraIdleListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onCameraIdle();
        reply.writeNoException();
        return true;
    }
}
