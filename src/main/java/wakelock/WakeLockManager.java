/*
 * Keeps the CPU awake through one wake lock stored in a static field. acquire creates and holds
 * the lock on the first call and returns early while it exists. release frees the lock and clears
 * the field, so calls pair as acquire, then release.
 */
package wakelock;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one process-wide wake lock from the start of the klaxon service until its onDestroy.
 */
public class WakeLockManager
{

   /**
    * Null exactly when this class holds no lock.
    */
   public static PowerManager.WakeLock wakeLock;

   public static void acquire(Context context)
   {
      // A second acquire does nothing, so only one lock is ever held and a single release frees
      // it.
      if (wakeLock != null)
      {
         return;
      }

      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
              | PowerManager.ACQUIRE_CAUSES_WAKEUP
              | PowerManager.ON_AFTER_RELEASE,
                                "myApp:notificationLock");
      // Acquired with no timeout, so it stays held until release is called.
      wakeLock.acquire();
   }

   public static void release()
   {
      if (wakeLock != null)
      {
         wakeLock.release();
         // Clearing the field lets the next acquire build a new lock instead of returning early.
         wakeLock = null;
      }
   }

}
