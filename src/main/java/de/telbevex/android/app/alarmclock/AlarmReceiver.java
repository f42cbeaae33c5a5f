/*
 * Handles the alarm broadcasts. For a fired alarm it rebuilds the alarm from raw parcel bytes,
 * drops it if it is missing from the database or more than a minute late, updates its stored
 * state, then starts AlarmKlaxonService with a ringtone or radio action and shows an alert about a
 * second later. For an alarm with a radio URI, an AsyncTask checks the stream over the network
 * while goAsync keeps the broadcast alive; its result picks radio or ringtone and sets
 * radioAvailable, which chooses alert variants with or without snooze. From Android Q on the alert
 * is a full-screen notification, before that the activity starts directly.
 */
package de.telbevex.android.app.alarmclock;

import app.common.CrashLogger;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import de.telbevex.android.BuildConfig;
import de.telbevex.android.app2.R;
import de.telbevex.android.app2.view.AMSApp;
import de.telbevex.android.app2.view.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import wakelock.WakeLockManager;

import util.PendingIntentFactory;
import util.RadioStreamChecker;

/**
 * Receives fired alarms, starts the alarm sound or radio and shows the alarm alert.
 */
public class AlarmReceiver extends BroadcastReceiver {

   private static final String TAG = AlarmReceiver.class.getSimpleName();

   /**
    * AlarmKlaxonService.createActionIntent writes its extra under the same string literal, so both
    * sides agree on the key.
    */
   static final String ALARM_INTENT_EXTRA = "de.innomos.alarmclock.intent.extra.alarm";
   /**
    * Key of the marshalled Alarm bytes that getAlarmFromIntent reads for the ALARM_ALERT action.
    */
   private static final String ALARM_RAW_DATA = "de.innomos.alarmclock.intent.extra.alarm_raw";

   private final static String NOTIFICATION_CHANNEL_ID = "de.telbevex.android.hochstift_" + AlarmReceiver.class.getSimpleName();

   /**
    * Used only by logAlarmReceived in debug builds.
    */
   private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault());

   /**
    * Binds to the Looper of the thread that constructs the receiver; the delayed alert in
    * scheduleShowAlarm runs there.
    */
   private Handler handler = new Handler();

   private boolean ignoringAlarms = false;

   /**
    * Read by showAlertByState; false, its default, selects the snooze variants.
    */
   private boolean radioAvailable;

   public AlarmReceiver() {
   }

   private boolean canUseFullScreenIntent(NotificationManager notificationManager) {
      // Android 14 (API 34) lets the user withhold full-screen intents; below it they are always
      // allowed here.
      if (Build.VERSION.SDK_INT >= 34) {
         return notificationManager.canUseFullScreenIntent();
      }
      return true;
   }

   private void showAlarmAfterCheck(Context context, Alarm alarm) {
      scheduleShowAlarm(context, alarm);
   }

   private void showAlarm(final Context context, final Alarm alarm) {
      showAlertByState(context, alarm);
   }

   @SuppressLint("StaticFieldLeak")
   private class RadioCheckTask extends AsyncTask<String, Void, Pair<Boolean, Boolean>> {
      private final Runnable onComplete;
      private final Context context;
      private final Alarm alarm;
      public RadioCheckTask(Context context, Alarm alarm, Runnable onComplete) {
         this.context = context;
         this.alarm = alarm;
         this.onComplete = onComplete;
      }


      @Override
      protected Pair<Boolean, Boolean> doInBackground(String... args) {
         // The fallback is checked only when set, else counted unreachable; both checks run off
         // the main thread.
         return new Pair<>(RadioStreamChecker.isStreamAvailable(context, alarm.radioUri),
                           alarm.fallbackRadioUri == null ? false : RadioStreamChecker.isStreamAvailable(context,
                                                                                                        alarm.fallbackRadioUri));
      }

      @Override
      protected void onPostExecute(Pair<Boolean, Boolean> result) {
         final Boolean radioStreamAvailable = result.first;
         final Boolean fallbackStreamAvailable = result.second;
         CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.RunNetworkTask:onPostExecute: radioStreamAvailable == " + radioStreamAvailable);
         if (BuildConfig.DEBUG)
            Log.v(TAG, "RunNetworkTask:onPostExecute: radioStreamAvailable == " + radioStreamAvailable);
         // An unreachable fallback is cleared from the alarm passed to the service.
         if (!fallbackStreamAvailable) {
            alarm.fallbackRadioUri = null;
         }
         // Only the primary stream decides: with it unreachable the ringtone plays even when the
         // fallback is reachable.
         if (radioStreamAvailable) {
            radioAvailable = true;
            sendPlayRadioActionFor(AlarmReceiver.this, context, alarm);
            ignoringAlarms = true;
         } else {
            sendPlayRingtoneActionFor(AlarmReceiver.this, context, alarm);
         }
         // Runs after the service start, so the alert is scheduled and the pending broadcast
         // finished only once playback was requested.
         onComplete.run();
      }
   }

   /**
    * Handles a fired alarm: checks it against the database, updates its state
    * and starts the alarm sound and alert. Also handles the cancel snooze action.
    *
    * @param context context to search and log
    * @param intent broadcast intent
    */
   @Override
   public void onReceive(final Context context, final Intent intent) {
      // Read for every action; the ALARM_ALERT branch replaces it from the raw bytes, and other
      // actions pass it to logAlarmReceived.
      Alarm alarm = intent.getParcelableExtra(ALARM_INTENT_EXTRA);

      final String action = intent.getAction();

      if (BuildConfig.DEBUG)
         Log.v(TAG, "onReceive: action = " + action);

      if ("de.innomos.alarmclock.ALARM_ALERT".equals(action)) {
         // Restore the alarm from the raw parcel bytes of the intent
         alarm = getAlarmFromIntent(intent);
         // No raw bytes means nothing to ring.
         if (alarm == null) {
            return;
         }

         // The database copy is only an existence check; the alarm from the intent is used below.
         final Alarm dbAlarm = AlarmDatabase.getAlarm(context, alarm.id);
         if (dbAlarm == null) {
            final Throwable throwable = new RuntimeException("Alarm cannot be found in database, ignoring");
            CrashLogger.INSTANCE.recordException(throwable);
            return;
         }

         final long now = System.currentTimeMillis();
         final long fireTime = alarm.time;
         // One-minute grace: fired for 07:00:00.000 and received at 07:01:00.001, now exceeds
         // fireTime + 60,000, so it is dropped.
         if (now > fireTime + DateUtils.MINUTE_IN_MILLIS) {
            if (BuildConfig.DEBUG)
               Log.d(TAG, "AlarmReceiver ignoring stale alarm, alarm time = " + fireTime + ", now is = " + now);
            return;
         }

         // Acquired before the database work and the service start so the device stays awake
         // through them.
         WakeLockManager.acquire(context);

         // Read before the state changes below, then stored as the last fired time.
         final long time = AlarmDatabase.getPreviousTime(context, alarm.id);

         // A snooze of this alarm ends as it rings, so its passed snooze time is not scheduled
         // again below; its snooze count is kept for the next snooze.
         final long snoozeCount = AlarmDatabase.disableSnoozeAlert(context, alarm.id);
         // Disable a non-repeating alarm once it has fired
         if (!alarm.daysOfWeek.isRepeatSet()) {
            AlarmDatabase.setEnabled(context, alarm.id, false);
         } else {
            AlarmDatabase.setRepeatingFired(context, true);
         }
         // A negative count skips the restore.
         if (snoozeCount >= 0) {
            AlarmDatabase.restoreSnoozeRepeatCount(context, snoozeCount);
         }

         AlarmDatabase.saveLastFired(context, time);
         checkRadioAndAlert(context, alarm);
      } else if ("snow_alarm".equals(action)) {
         // Only recorded; the branch then falls through to the log below.
         final Throwable throwable = new IllegalStateException("firing SNOW_ALARM, which is not supported any more");
         CrashLogger.INSTANCE.recordException(throwable);
      } else if ("de.innomos.alarmclock.alarm_killed".equals(action)) {

         return;

      } else if ("de.innomos.alarmclock.cancel_snooze".equals(action)) { // received when the user taps the snooze notification
         // Returns before logging, like the killed action.
         AlarmDatabase.updateSnooze(context, -1, -1,  0);
         return;
      }

      logAlarmReceived(alarm);
   }

   private void showAlertByState(Context context, Alarm alarm) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      // isInteractive reports whether the screen is on; together with the keyguard state it picks
      // a dialog or full-screen alert.
      final boolean interactive = powerManager.isInteractive();
      final boolean keyguardLocked = keyguardManager.isKeyguardLocked();
      if (BuildConfig.DEBUG) {
         Log.v(TAG, "showSomething: isInteractive == " + interactive);
         Log.v(TAG, "showSomething: isKeyguardLocked == " + keyguardLocked);
      }

      // Dialog variants need an interactive, unlocked device; otherwise a full-screen variant is
      // used.
      if (interactive && !keyguardLocked) {

         boolean activityIsRunning = AMSApp.isActivityVisible();
         if (activityIsRunning) {
            // With the app visible, its main screen opens on the alarms first and the alert opens
            // on top.
            MainActivity.Companion.start(context, alarm, "open_alarms");

            // An alarm without a radio URI never sets radioAvailable, so it gets the snooze
            // variant in every branch.
            if (alarm.radioUri != null) {
               if (!radioAvailable) {
                  openAlertActivity(context, alarm, "ALARM_ALERT_TYPE_Dialog_Snooze");
               } else {
                  openAlertActivity(context, alarm, "ALARM_ALERT_TYPE_Dialog");
               }
            } else {
               openAlertActivity(context, alarm, "ALARM_ALERT_TYPE_Dialog_Snooze");
            }
         } else {
            if (radioAvailable) {
               openAlertActivity(context, alarm, "ALARM_ALERT_TYPE_Dialog");
            } else {
               openAlertActivity(context, alarm, "ALARM_ALERT_TYPE_Dialog_Snooze");
            }
         }
      } else {
         if (radioAvailable) {
            openAlertActivity(context, alarm, "ALARM_ALERT_TYPE_FullScreen");
         } else {
            openAlertActivity(context, alarm, "ALARM_ALERT_TYPE_FullScreen_Snooze");
         }
      }
   }

   private void scheduleShowAlarm(Context context, Alarm alarm) {
      // Delay of one second after the service start request before the alert appears.
      handler.postDelayed(() -> showAlarm(context, alarm), DateUtils.SECOND_IN_MILLIS);
   }

   /**
    * Creates the alert activity intent for the alarm and shows it, as a notification
    * on Android Q and later, else by starting the activity.
    *
    * @see AlarmAlert
    * @param alarm the alarm to show
    * @param alertType the kind of alert to show
    */
   private void openAlertActivity(Context context, Alarm alarm, String alertType) {
      if (BuildConfig.DEBUG)
         Log.v(TAG, "openAlarmAlert: type == " + alertType);

      final Intent intent;
      if ("ALARM_ALERT_TYPE_FullScreen".equals(alertType)
            || "ALARM_ALERT_TYPE_FullScreen_Snooze".equals(alertType)) {

         // Both full-screen types go to AlarmAlertFullScreen; every other type to AlarmAlert.
         intent = AlarmAlertFullScreen.prepareIntent(context, alarm, alertType);

      } else {

         intent = AlarmAlert.prepareIntent(context, alarm, alertType);
      }

      // NEW_TASK is needed to start an activity from a receiver context; NO_USER_ACTION keeps the
      // launch from counting as user activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

      // Android Q and later restrict activity starts from the background, so the intent goes into
      // a notification there.
      if (isAndroidQOrLater()) {
         showAlarmNotification(context, intent, alarm);
      } else {
         context.startActivity(intent);
      }
   }

   private void checkRadioAndAlert(Context context, Alarm alarm) {
      // Reset for each fired alarm; RadioCheckTask sets it once radio starts.
      ignoringAlarms = false;
      if (alarm.radioUri != null) {
         // The stream check needs network access, so it runs in an AsyncTask; the broadcast is
         // kept until the check has started the sound, so the process is not killed meanwhile.
         final PendingResult pendingResult = goAsync();
         new RadioCheckTask(context, alarm, () -> {
            showAlarmAfterCheck(context, alarm);
            // Finishing ends the goAsync hold; the one-second alert delay is only posted by then.
            pendingResult.finish();
         }).execute();

      } else {
         // No stream to check, so the ringtone starts right away.
         sendPlayRingtoneAction(context, alarm);
         scheduleShowAlarm(context, alarm);

      }
   }

   private void sendPlayRadioAction(Context context, Alarm alarm) {
      final Intent radioIntent = AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_PLAY_RADIO);
      CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.startForegroundService: from AlarmReceiver.sendPlayRadioAction");
      // startForegroundService requires the service to call startForeground, which its
      // onStartCommand does first.
      ContextCompat.startForegroundService(context, radioIntent);
   }

   private void sendPlayRingtoneAction(Context context, Alarm alarm) {
      final Intent radioIntent = AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_PLAY_RINGTONE);
      CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.startForegroundService: from AlarmReceiver.sendPlayRingtoneAction");
      ContextCompat.startForegroundService(context, radioIntent);
   }

   private boolean isAndroidQOrLater() {
      return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
   }

   private void showAlarmNotification(Context context, Intent intent, Alarm alarm) {
      final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= 26 ) {
         if (notificationManager != null) {
            final NotificationChannel notificationChannel = new NotificationChannel(
                  NOTIFICATION_CHANNEL_ID,
                  context.getString(R.string.alarm_fired),
                  NotificationManager.IMPORTANCE_MAX);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
         }
      }
      final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ams_icon)
            .setChannelId(NOTIFICATION_CHANNEL_ID)
            .setContentTitle(context.getString(R.string.channel_name_alarm_klaxon))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setOngoing(true);
      if (alarm != null) {
         notificationBuilder.setContentText(alarm.getLabelOrDefault(context));
      }
      if (intent != null) {
         if (BuildConfig.DEBUG)
            Log.v(TAG, "showAlarmNotification: " + intent.getComponent().toString());
         // UPDATE_CURRENT swaps the extras of an earlier PendingIntent with the same request code
         // for this alarm's.
         final int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0);
         final PendingIntent contentIntent = PendingIntent.getActivity(context, 433, intent, flags);
         // Dismiss reaches the service as ACTION_DISMISS_ALL, which stops the player and cancels
         // this notification by id 543.
         final Intent stopIntent = AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_DISMISS_ALL);
         final PendingIntent deleteIntent = PendingIntentFactory.create(context, 987, stopIntent, flags);

         final Intent snoozeIntent = AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_SNOOZE);
         final PendingIntent snoozePendingIntent = PendingIntentFactory.create(context, 876, snoozeIntent, flags);

         notificationBuilder.setContentIntent(contentIntent);
         // Without full-screen permission the alert is reachable only by tapping the notification.
         if (canUseFullScreenIntent(notificationManager)) {
            notificationBuilder.setFullScreenIntent(contentIntent, true);
         }

         // The snooze button is left out whenever AlarmAlertFullScreen says snooze is hidden.
         if (!AlarmAlertFullScreen.shouldHideSnooze(context)){
            notificationBuilder.addAction(0, context.getString(R.string.alarm_alert_snooze_text), snoozePendingIntent);
         }
         notificationBuilder.addAction(0, context.getString(R.string.alarm_alert_dismiss_text), deleteIntent);
      }

      // 543 is the id AlarmKlaxonService.dismissAlarm cancels.
      notificationManager.notify(543, notificationBuilder.build());
   }

   /**
    * Static helpers with the receiver passed explicitly so RadioCheckTask.onPostExecute can start
    * the service through it.
    */
   private static void sendPlayRingtoneActionFor(AlarmReceiver alarmReceiver, Context context, Alarm alarm) {
      alarmReceiver.sendPlayRingtoneAction(context, alarm);
   }

   private static void sendPlayRadioActionFor(AlarmReceiver alarmReceiver, Context context, Alarm alarm) {
      alarmReceiver.sendPlayRadioAction(context, alarm);
   }

   private static Alarm getAlarmFromIntent(Intent intent) {
      final Alarm alarm;
      final byte[] bytes = intent.getByteArrayExtra(ALARM_RAW_DATA);
      if (bytes != null) {
         final Parcel unmarshall = Parcel.obtain();
         // unmarshall leaves the position at the end of the data, so it is reset to 0 before the
         // alarm is read.
         unmarshall.unmarshall(bytes, 0, bytes.length);
         unmarshall.setDataPosition(0);
         alarm = Alarm.CREATOR.createFromParcel(unmarshall);
         // Returns the Parcel to the pool once the alarm has been read from it.
         unmarshall.recycle();

      } else {
         alarm = null;
      }
      return alarm;
   }

   private void logAlarmReceived(Alarm alarm) {
      // Alarm can be null here when the intent carried no alarm extra.
      if (alarm != null) {
         if (BuildConfig.DEBUG)
            Log.v(TAG, "AlarmReceiver.onReceive() id " + alarm.id + " setFor "
                  + timeFormat.format(new Date(alarm.time)));
      }
   }
}
