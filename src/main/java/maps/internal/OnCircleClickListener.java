/*
 * Receives circle clicks as a CircleDelegate, which CircleClickListenerStub decodes from a binder.
 */
package maps.internal;

import android.os.IInterface;

import remote.CircleDelegate;

public interface OnCircleClickListener extends IInterface {
    void onCircleClick(CircleDelegate circle);
}
