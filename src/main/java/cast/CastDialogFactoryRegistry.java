/*
 * Holds shared dialog-factory state: a logger, two lists built in the static block, and the
 * current factory. setDialogFactory stores the factory before notifying the runtime's service, so
 * even a failed remote call leaves it stored.
 */
package cast;

import android.os.RemoteException;

import castinternal.CastLogger;

import java.util.ArrayList;
import java.util.List;

public final class CastDialogFactoryRegistry {

    public static final CastLogger LOGGER = new CastLogger("CastButtonFactory");
    public static final List pendingDialogs;
    public static final List pendingCallbacks;
    public static CastDialogFactory dialogFactory = null;

    public static void setDialogFactory(CastDialogFactory sessionFactory) {
        dialogFactory = sessionFactory;
        try {
            // The argument must be a CastSessionFactory, since its delegate runtime is used to
            // locate the service; the flag sent is false.
            CastRuntime.getDialogFactoryService(((CastSessionFactory)sessionFactory).delegate).setCustomDialogFactorySetUp(false);
        } catch(RemoteException remoteException) {
            CastRuntime.getLogger().logException(((Throwable)remoteException), "Unable to call %s on %s.", new Object[]{"setCustomMediaRouteDialogFactorySetUp", DialogFactoryService.class.getSimpleName()});
        }
    }

    static {
        pendingDialogs = new ArrayList();
        pendingCallbacks = new ArrayList();
    }
}
