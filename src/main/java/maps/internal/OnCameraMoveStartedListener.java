/*
 * Receives camera-move-started notifications carrying one int, decoded by
 * CameraMoveStartedListenerStub.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraMoveStartedListener extends IInterface {
    void onCameraMoveStarted(int i);
}
