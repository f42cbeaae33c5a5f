/*
 * Client-side proxy that turns each MapViewDelegate call into a binder transaction on the wrapped
 * IBinder. Each method builds a request parcel with obtainRequest, writes any argument through
 * ParcelHelper, and sends it with a fixed transaction code. Only getView reads a reply; every
 * other method goes through transactVoid.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import remote.BaseProxy;
import remote.ParcelHelper;
import wrapper.WrappedObject;

/**
 * The codes are 2 onCreate, 3 onResume, 4 onPause, 5 onStop, 6 onLowMemory, 8 getView, 9
 * getMapAsync, 12 onStart and 13 onDestroy. They follow no method order and must match the remote
 * side's numbering.
 */
public final class MapViewDelegateProxy extends BaseProxy implements MapViewDelegate {
    public MapViewDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final WrappedObject getView() throws RemoteException {
        Parcel reply = transactWithReply(8, obtainRequest());
        // The binder is read out of the reply before recycle hands the parcel back, since a
        // recycled parcel must not be read.
        WrappedObject view = WrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelHelper.writeParcelable(data, bundle);
        transactVoid(2, data);
    }

    @Override
    public final void onResume() throws RemoteException {
        transactVoid(3, obtainRequest());
    }

    @Override
    public final void onPause() throws RemoteException {
        transactVoid(4, obtainRequest());
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transactVoid(13, obtainRequest());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactVoid(6, obtainRequest());
    }

    @Override
    public final void getMapAsync(MapReadyCallback callback) throws RemoteException {
        Parcel data = obtainRequest();
        // The callback is sent as a binder reference, not as data.
        ParcelHelper.writeStrongInterface(data, callback);
        transactVoid(9, data);
    }

    @Override
    public final void onStart() throws RemoteException {
        transactVoid(12, obtainRequest());
    }

    @Override
    public final void onStop() throws RemoteException {
        transactVoid(5, obtainRequest());
    }
}
