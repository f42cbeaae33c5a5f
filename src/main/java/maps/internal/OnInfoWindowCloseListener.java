/*
 * Receives info-window close events with the marker, which InfoWindowCloseListenerStub decodes
 * from a binder.
 */
package maps.internal;

import android.os.IInterface;

import remote.MarkerDelegate;

public interface OnInfoWindowCloseListener extends IInterface {
    void onInfoWindowClose(MarkerDelegate marker);
}
