/*
 * Declares the remote entry point for maps. It hands out the camera-update and bitmap-descriptor
 * factories and creates MapViewDelegate instances from a wrapped context and GoogleMapOptions. It
 * also offers initialization calls taking a wrapped context and an int, a context setup call, and
 * a remote version query.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface MapFactoryDelegate extends IInterface {
    CameraUpdateFactoryDelegate getCameraUpdateFactory() throws RemoteException;

    remote.BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() throws RemoteException;

    MapViewDelegate createMapViewDelegate(wrapper.WrappedObject wrappedContext, GoogleMapOptions googleMapOptions) throws RemoteException;

    void initialize(wrapper.WrappedObject wrappedContext, int i) throws RemoteException;

    void initializeWithVersion(wrapper.WrappedObject wrappedContext, int i) throws RemoteException;

    int getRemoteVersion() throws RemoteException;

    void setupContext(wrapper.WrappedObject wrappedContext) throws RemoteException;
}
