/*
 * Recomputes the next alarm with AlarmDatabase for each broadcast it gets; after a boot it first
 * clears the snooze and disables expired alarms.
 */
package de.telbevex.android.app.alarmclock;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmInitReceiver extends BroadcastReceiver
{

   @Override
   public void onReceive(final Context context, final Intent intent)
   {

      final String action = intent.getAction();

      ContentResolver resolver = context.getContentResolver();
      if (resolver == null)
      {
         Log.e("Alarm", "AlarmInitReceiver: FAILURE unable to get content resolver.  Alarms inactive.");
         return;
      }

      // Boot cleanup runs before setNextAlert, so the next alert is computed from the cleaned
      // data.
      if (action.equals(Intent.ACTION_BOOT_COMPLETED))
      {
         // Remove the snooze alarm after a boot.
         AlarmDatabase.updateSnooze(context, -1, -1L, 0);

         AlarmDatabase.disableExpiredAlarms(context);
      }

      AlarmDatabase.setNextAlert(context, false);

   }

}
