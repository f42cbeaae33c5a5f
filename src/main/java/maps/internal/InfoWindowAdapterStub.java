/*
 * Serves info-window view requests over binder. Codes 1 and 2 each read a marker binder; code 1
 * asks getInfoContents for a view and code 2 asks getInfoWindow, and any other code returns false.
 * The chosen view is written back into the reply.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;
import remote.MarkerDelegate;
import remote.MarkerDelegateStub;
import remote.ParcelHelper;
import wrapper.WrappedObject;

public abstract class InfoWindowAdapterStub extends BaseStub implements InfoWindowAdapter {
    public InfoWindowAdapterStub() {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        WrappedObject view;
        if (code == 1) {
            MarkerDelegate marker = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
            ParcelHelper.enforceNoDataAvail(parcel);
            view = getInfoContents(marker);
        } else if (code != 2) {
            return false;
        } else {
            MarkerDelegate marker = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
            ParcelHelper.enforceNoDataAvail(parcel);
            view = getInfoWindow(marker);
        }
        // The no-exception header goes in before the view, because the caller reads the exception
        // status first and the result after it.
        reply.writeNoException();
        // The view returned by either branch goes back to the caller as a strong interface.
        ParcelHelper.writeStrongInterface(reply, view);
        return true;
    }
}
