/*
 * Declares the remote map view: getView returns the view as a WrappedObject, getMapAsync registers
 * a MapReadyCallback, and the on methods forward lifecycle events, with only onCreate carrying
 * data, a Bundle.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import wrapper.WrappedObject;

public interface MapViewDelegate extends IInterface {
    WrappedObject getView() throws RemoteException;

    void getMapAsync(MapReadyCallback callback) throws RemoteException;

    void onCreate(Bundle bundle) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;
}
