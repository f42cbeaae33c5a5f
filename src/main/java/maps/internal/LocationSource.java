/*
 * Declares a location source that is activated with a change listener and later deactivated.
 */
package maps.internal;

import android.os.IInterface;

public interface LocationSource extends IInterface {
    void activate(OnLocationChangeListener onLocationChangeListener);

    void deactivate();
}
