/*
 * Receives the camera-move-started callback over binder: transaction code 1 carries a single int,
 * which is passed to onCameraMoveStarted, and other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;
import remote.ParcelHelper;

public abstract class CameraMoveStartedListenerStub extends BaseStub implements OnCameraMoveStartedListener {
    public CameraMoveStartedListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        int readInt = parcel.readInt();
        // The helper runs after the int is read and before the callback, so the callback fires
        // only once the parcel has passed it.
        ParcelHelper.enforceNoDataAvail(parcel);
        onCameraMoveStarted(readInt);
        reply.writeNoException();
        return true;
    }
}
