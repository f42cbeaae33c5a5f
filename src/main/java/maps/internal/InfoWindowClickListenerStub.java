/*
 * Receives info-window clicks over binder: transaction code 1 carries the marker as a strong
 * binder, and other codes return false without writing a reply.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;
import remote.MarkerDelegate;
import remote.MarkerDelegateStub;
import remote.ParcelHelper;

public abstract class InfoWindowClickListenerStub extends BaseStub implements OnInfoWindowClickListener {
    public InfoWindowClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The raw binder becomes a MarkerDelegate through MarkerDelegateStub.asInterface, and the
        // parcel helper runs before onInfoWindowClick is called.
        MarkerDelegate marker = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
        ParcelHelper.enforceNoDataAvail(parcel);
        onInfoWindowClick(marker);
        reply.writeNoException();
        return true;
    }
}
