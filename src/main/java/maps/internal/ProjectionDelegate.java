/*
 * Declares a remote projection that exposes its ProjectionCore, and each call may throw
 * RemoteException.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import mapmodel.ProjectionCore;

public interface ProjectionDelegate extends IInterface {
    ProjectionCore getProjectionCore() throws RemoteException;
}
