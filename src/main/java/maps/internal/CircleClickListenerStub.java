/*
 * Receives circle clicks over binder: transaction code 1 carries the clicked circle as a strong
 * binder, and other codes return false without writing a reply.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;
import remote.CircleDelegate;
import remote.CircleDelegateStub;
import remote.ParcelHelper;

public abstract class CircleClickListenerStub extends BaseStub implements OnCircleClickListener {
    public CircleClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCircleClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The raw binder becomes a typed CircleDelegate through CircleDelegateStub.asInterface
        // before onCircleClick receives it; the reply header is written only after the callback
        // returns.
        CircleDelegate circle = CircleDelegateStub.asInterface(parcel.readStrongBinder());
        ParcelHelper.enforceNoDataAvail(parcel);
        onCircleClick(circle);
        reply.writeNoException();
        return true;
    }
}
