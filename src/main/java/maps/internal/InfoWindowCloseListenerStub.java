/*
 * Receives info-window close events over binder: transaction code 1 carries the marker as a strong
 * binder, and other codes return false without writing a reply.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;
import remote.MarkerDelegate;
import remote.MarkerDelegateStub;
import remote.ParcelHelper;

public abstract class InfoWindowCloseListenerStub extends BaseStub implements OnInfoWindowCloseListener {
    public InfoWindowCloseListenerStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The raw binder becomes a MarkerDelegate through MarkerDelegateStub.asInterface, and the
        // parcel helper runs before onInfoWindowClose is called.
        MarkerDelegate marker = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
        ParcelHelper.enforceNoDataAvail(parcel);
        onInfoWindowClose(marker);
        reply.writeNoException();
        return true;
    }
}
