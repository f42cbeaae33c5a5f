/*
 * Dispatches two indoor-map callbacks over binder. Code 1 takes no arguments and calls
 * onIndoorLevelActivated, while code 2 reads a building binder and calls onIndoorBuildingFocused.
 * Every other code returns false.
 */
package maps.internal;

import android.os.Parcel;

import remote.BaseStub;
import remote.IndoorBuildingDelegate;
import remote.IndoorBuildingDelegateStub;
import remote.ParcelHelper;

public abstract class IndoorStateChangeListenerStub extends BaseStub implements OnIndoorStateChangeListener {
    public IndoorStateChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code == 1) {
            onIndoorLevelActivated();
        } else if (code != 2) {
            return false;
        } else {
            IndoorBuildingDelegate building = IndoorBuildingDelegateStub.asInterface(parcel.readStrongBinder());
            ParcelHelper.enforceNoDataAvail(parcel);
            onIndoorBuildingFocused(building);
        }
        // Both handled codes end here with the same no-exception reply, and the rejected path
        // returns before reaching it.
        reply.writeNoException();
        return true;
    }
}
