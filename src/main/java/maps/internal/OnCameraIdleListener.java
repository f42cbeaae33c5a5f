/*
 * Receives camera-idle notifications, which CameraIdleListenerStub decodes from transaction code
 * 1.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraIdleListener extends IInterface {
    void onCameraIdle();
}
