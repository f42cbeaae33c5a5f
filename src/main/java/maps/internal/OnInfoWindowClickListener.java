/*
 * Receives info-window clicks with the marker, which InfoWindowClickListenerStub decodes from a
 * binder.
 */
package maps.internal;

import android.os.IInterface;

import remote.MarkerDelegate;

public interface OnInfoWindowClickListener extends IInterface {
    void onInfoWindowClick(MarkerDelegate marker);
}
