/*
 * Declares the remote adapter that supplies info-window views for a marker, each returned as a
 * WrappedObject.
 */
package maps.internal;

import android.os.IInterface;

import remote.MarkerDelegate;
import wrapper.WrappedObject;

public interface InfoWindowAdapter extends IInterface {
    WrappedObject getInfoContents(MarkerDelegate marker);

    WrappedObject getInfoWindow(MarkerDelegate marker);
}
