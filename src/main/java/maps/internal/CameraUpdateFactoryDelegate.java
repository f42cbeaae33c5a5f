/*
 * Declares remote factory calls that build camera updates from a target and zoom, from a full
 * CameraPosition, or from bounds plus an int, each returned as an opaque WrappedObject and each
 * able to throw RemoteException.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import wrapper.WrappedObject;

public interface CameraUpdateFactoryDelegate extends IInterface {
    WrappedObject newLatLngZoom(LatLng latLng, float f) throws RemoteException;

    WrappedObject newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    WrappedObject newLatLngBounds(LatLngBounds latLngBounds, int i) throws RemoteException;
}
