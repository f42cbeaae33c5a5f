/*
 * Receives ground overlay clicks over binder: transaction code 1 carries the clicked overlay as a
 * strong binder, and other codes return false without writing a reply.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;
import remote.GroundOverlayDelegate;
import remote.GroundOverlayDelegateStub;
import remote.ParcelHelper;

public abstract class GroundOverlayClickListenerStub extends BaseStub implements OnGroundOverlayClickListener {
    public GroundOverlayClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnGroundOverlayClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // GroundOverlayDelegateStub.asInterface turns the raw binder into a typed delegate. The
        // parcel helper then runs, and only after that does onGroundOverlayClick see the overlay.
        GroundOverlayDelegate overlay = GroundOverlayDelegateStub.asInterface(parcel.readStrongBinder());
        ParcelHelper.enforceNoDataAvail(parcel);
        onGroundOverlayClick(overlay);
        reply.writeNoException();
        return true;
    }
}
