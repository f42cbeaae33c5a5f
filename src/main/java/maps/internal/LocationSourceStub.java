/*
 * Serves location-source calls over binder. Code 1 reads an optional listener binder and passes it
 * to activate, code 2 takes no arguments and calls deactivate, and any other code returns false.
 * Both handled codes finish with a no-exception reply.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import remote.BaseStub;
import remote.ParcelHelper;

public abstract class LocationSourceStub extends BaseStub implements LocationSource {
    public LocationSourceStub() {
        super("com.google.android.gms.maps.internal.ILocationSourceDelegate");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code == 1) {
            IBinder readStrongBinder = parcel.readStrongBinder();
            OnLocationChangeListener listener;
            // A null binder gives a null listener, and activate is still called with it.
            if (readStrongBinder == null) {
                listener = null;
            } else {
                // Use the local listener if it lives in this process, otherwise wrap the binder
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IOnLocationChangeListener");
                // When the listener is in another process, queryLocalInterface does not return an
                // OnLocationChangeListener, so the binder is wrapped in
                // OnLocationChangeListenerStub.
                listener = queryLocalInterface instanceof OnLocationChangeListener ? (OnLocationChangeListener) queryLocalInterface : new OnLocationChangeListenerStub(readStrongBinder);
            }
            // The parcel helper runs after the listener is resolved and before activate sees it.
            ParcelHelper.enforceNoDataAvail(parcel);
            activate(listener);
        } else if (code != 2) {
            return false;
        } else {
            deactivate();
        }
        reply.writeNoException();
        return true;
    }
}
