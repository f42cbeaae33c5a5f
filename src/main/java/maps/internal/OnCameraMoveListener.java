/*
 * Receives camera-move notifications, which CameraMoveListenerStub decodes from transaction code
 * 1.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraMoveListener extends IInterface {
    void onCameraMove();
}
