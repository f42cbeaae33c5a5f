/*
 * Receives indoor events: a focused building as a delegate, or a level activation with no data.
 */
package maps.internal;

import android.os.IInterface;

import remote.IndoorBuildingDelegate;

public interface OnIndoorStateChangeListener extends IInterface {
    void onIndoorBuildingFocused(IndoorBuildingDelegate building);

    void onIndoorLevelActivated();
}
