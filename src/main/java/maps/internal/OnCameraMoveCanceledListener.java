/*
 * Receives camera-move-canceled notifications, which CameraMoveCanceledListenerStub decodes from
 * transaction code 1.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraMoveCanceledListener extends IInterface {
    void onCameraMoveCanceled();
}
