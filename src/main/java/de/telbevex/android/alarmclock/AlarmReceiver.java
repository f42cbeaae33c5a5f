/*
 * Handles the app's alarm broadcasts. For an alert, it unpacks the alarm from raw bytes and
 * ignores it if it is over a minute late. It then takes a CPU wake lock, updates scheduling and
 * snooze state through Alarms, starts playback and picks an alert screen. With a radio stream,
 * CheckStreamsTask checks the streams in the background, then starts either the radio or the plain
 * play service and calls triggerAlarm; without one, triggerAlarm runs at once. The streamsChecked
 * and radioStarted fields are shared between the task and triggerAlarm. The snow action schedules
 * SnowAlarmService to repeat every two minutes. On Android 10 and later, alert screens are opened
 * through a full-screen notification instead of a direct activity start.
 */
package de.telbevex.android.alarmclock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import de.telbevex.android.R;
import de.telbevex.android.core.AMSApp;
import de.telbevex.android.snowalarm.SnowAlarmService;
import de.telbevex.android.ui.activity.MainActivity;
import de.telbevex.android.utils.PendingIntentCompat;
import de.telbevex.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String logTag = AlarmReceiver.class.getSimpleName();
    /**
     * Combines a fixed prefix with the simple class name, giving a prefix followed by
     * "AlarmReceiver".
     */
    public static final String notificationChannelId = "de.telbevex.android.hochstift_" + logTag;
    public static final int NOTIF_FULL_SCREEN_REQUEST_CODE = 433;
    /**
     * Fixed id, so a new alarm notification replaces the one already showing instead of adding a
     * second.
     */
    public static final int ALARM_NOTIF_ID = 543;

    /**
     * Set true only in CheckStreamsTask.onPostExecute when the radio stream is reachable.
     * triggerAlarm reads it to choose between normal and snooze or apologize alert types, so for
     * an alarm without a radio stream it stays false.
     */
    public boolean streamsChecked;

    /**
     * If the alarm is older than STALE_WINDOW, ignore.  It
     * is probably the result of a time or timezone change
     */
    static final int STALE_WINDOW = 60 * 1000;

    public boolean radioStarted = false;
    /**
     * Used only to format the alarm time in the debug log.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault());

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // For the alert and snow actions this value is replaced by the alarm decoded from the raw
        // byte extra; otherwise it is used only for the final log line.
        Alarm alarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");

        String action = intent.getAction();
        Log.d(logTag, "onReceive: action = " + action);

        if ("de.innomos.alarmclock.ALARM_ALERT".equals(action)) {
            alarm = unmarshallAlarm(intent);
            if (alarm == null) return;

            long now = System.currentTimeMillis();
            // For example, an alarm set for 07:00:00 and received at 07:00:45 still rings, but one
            // received at 07:01:30 is past the 60-second window and is dropped.
            if (now > alarm.time + STALE_WINDOW) {
                Log.d(logTag, "AlarmReceiver ignoring stale alarm, alarm time = " + alarm.time
                        + ", now is = " + now);
                return;
            }

            // The wake lock is taken before any services or activities are started, so the CPU
            // stays awake while they come up.
            AlarmAlertWakeLock.acquireCpuWakeLock(context);
            // Closes open system dialogs, such as the notification shade, so they do not cover the
            // alert.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            // The value returned here is handed back to restoreSnoozeRepeatCount only after the
            // alarm has been disabled or rescheduled.
            long disabledSnooze = Alarms.disableSnoozeAlert(context, alarm.id);
            // A one-shot alarm is disabled, a repeating one is scheduled again
            if (!alarm.daysOfWeek.isRepeatSet()) {
                Alarms.enableAlarm(context, alarm.id, false);
            } else {
                Alarms.setNextAlert(context, true);
            }
            Alarms.restoreSnoozeRepeatCount(context, disabledSnooze);

            // Playback starts first; when the stream check runs in the background, triggerAlarm
            // is called from onPostExecute once streamsChecked is known.
            startAlarmPlayback(context, alarm);
            // Mirrors the branch in startAlarmPlayback. When a radio stream is set, onPostExecute
            // calls triggerAlarm instead, so each alert reaches triggerAlarm once.
            if (alarm.radioStream == null) {
                triggerAlarm(context, alarm);
            }
        }
        else if ("snow_alarm".equals(action)){
            
            alarm = unmarshallAlarm(intent);           
            Intent snowAlarmIntent = new Intent(context.getApplicationContext(), SnowAlarmService.class);
            snowAlarmIntent.putExtra("de.innomos.alarmclock.intent.extra.alarm_raw",
                    intent.getByteArrayExtra("de.innomos.alarmclock.intent.extra.alarm_raw"));
            // The fixed request code keeps the same PendingIntent identity each time, so
            // setRepeating replaces any earlier schedule for it instead of adding another.
            PendingIntent pendingIntent =  PendingIntentCompat.getForegroundService(context, 1234567, snowAlarmIntent, 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // start SnowAlarmService every 2 minutes
            manager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 
                    2 * 60 * 1000, 
                    pendingIntent);
        }
                
        else if ("de.innomos.alarmclock.alarm_killed".equals(action)) {
            // Returns before the shared log line, as does the cancel-snooze branch below.
            return;
        }
        else if ("de.innomos.alarmclock.cancel_snooze".equals(action)) {
            Alarms.saveSnoozeAlert(context, -1, -1, 0);
            return;
        }
        // Reached after the alert and snow branches and for unrecognised actions. The alarm may be
        // null here, which logAlarmReceived skips.
        logAlarmReceived(alarm);
    }

    public final void logAlarmReceived(Alarm alarm) {
        if(alarm!=null)
            Log.d(logTag, "AlarmReceiver.onReceive() id " + alarm.id + " setFor " +
                     timeFormat.format(new Date(alarm.time)));
    }

    public final void launchAlert(Context context, Alarm alarm, String alertType) {

        // Decide which alert activity to start
        Intent alarmIntent;
                            
        // Only the two full-screen types use AlarmAlertFullScreen; every other type, including the
        // dialog and apologize types, uses AlarmAlert.
        if ("ALARM_ALERT_TYPE_FullScreen".equals(alertType) ||
                "ALARM_ALERT_TYPE_FullScreen_Snooze".equals(alertType))
            alarmIntent = AlarmAlertFullScreen.prepareIntent(context, alarm, alertType);
        else
            alarmIntent = AlarmAlert.prepareIntent(context, alarm, alertType);
        
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // from an activity.
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                             Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                             Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // From Android 10, activity starts from the background are restricted, so the alert intent
        // is delivered as the notification's full-screen intent instead.
        if(isAndroidQOrLater()) {
            showAlarmNotification(context, alarmIntent, alarm);
        }
        else {          
            context.startActivity(alarmIntent);
        }
    }

    /**
     * Static forwarders to the receiver's instance methods, used by startAlarmPlayback and
     * CheckStreamsTask.
     */
    public static void startRadioAlarm(final AlarmReceiver receiver,final Context context, final Alarm alarm) {
        receiver.startRadioService(context, alarm);
    }

    public static void startPlayAlarm(final AlarmReceiver receiver,final Context context, final Alarm alarm) {
        receiver.startPlayService(context, alarm);
    }

    public final void startAlarmPlayback(final Context context, final Alarm alarm) {
        // Reset for each alert; it becomes true only once the radio service has been started.
        radioStarted = false;

        // Check availability of Radio stream and News stream
        if (alarm.radioStream != null) {
            // execute() passes no URLs; doInBackground reads the streams from the alarm instead.
            new CheckStreamsTask(context, alarm).execute();
        } else {
            startPlayAlarm(AlarmReceiver.this, context, alarm);
        }
    }

    /**
     * A non-static inner class, so onPostExecute can set the receiver's streamsChecked and
     * radioStarted and call triggerAlarm on it.
     */
    @SuppressLint("StaticFieldLeak")
    public class CheckStreamsTask extends AsyncTask<String, Void, Pair<Boolean, Boolean>> {

        public final Context  context;
        public final Alarm alarm;

        public CheckStreamsTask(final Context context, final Alarm alarm) {
            this.context = context;
            this.alarm = alarm;
        }

        @Override
        public Pair<Boolean, Boolean> doInBackground(String... urls) {
            // The news check short-circuits: a null news URI yields false without any network
            // check.
            Uri newsUri = alarm.newsStream;
            return  new Pair<>(
                    Utils.checkUriAvailability(context, alarm.radioStream),
                    newsUri!=null && Utils.checkUriAvailability(context, newsUri));
        }

        @Override
        public void onPostExecute(final Pair<Boolean, Boolean> result) {
            Boolean radio_available = result.first;
            Boolean news_available = result.second;

            // An unreachable news stream is cleared on the shared alarm, so the intent built next
            // for the radio or play service carries no news stream.
            if (!news_available)
                alarm.newsStream = null;

            // For example, if the radio is reachable and the news is not, newsStream is cleared,
            // the radio service starts and streamsChecked becomes true, so triggerAlarm picks a
            // non-snooze alert type.
            if (radio_available) {
                streamsChecked = true;
                startRadioAlarm(AlarmReceiver.this, context, alarm);
                radioStarted = true;
            } else {
                startPlayAlarm(AlarmReceiver.this, context, alarm);
            }
            triggerAlarm(context, alarm);
        }
    }

    public final void startRadioService(final Context context, final Alarm alarm) {
        // ContextCompat uses startForegroundService on Android 8 and later and startService before
        // it.
        Intent i = AlarmKlaxonService.sendActionIntent(context, alarm, "play_radio");
        ContextCompat.startForegroundService(context, i);
    }

    public final void startPlayService(final Context context, final Alarm alarm) {
        Intent i = AlarmKlaxonService.sendActionIntent(context, alarm, "play");
        ContextCompat.startForegroundService(context, i);
    }

    /*
     * Returns true if current API is Android 10 or later
     */
    public final boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
    
    public final void showAlarmNotification(Context context, Intent alertIntent,
                                       @Nullable Alarm alarm) {
    
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
    
        // Notification channels exist only from Android 8. The channel's sound is null, so the
        // notification itself plays nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.alarm_notification_channel);
            NotificationChannel notificationChannel =
                    new NotificationChannel(notificationChannelId, channelName,
                            NotificationManager.IMPORTANCE_MAX);
            notificationChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, notificationChannelId)
                        .setSmallIcon(R.drawable.impressum) // todo add notification image
                        .setChannelId(notificationChannelId)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setAutoCancel(true)
                        .setOngoing(true);
    
        if (alarm!= null) {
            notificationBuilder.setContentText(alarm.getLabelOrDefault(context));
        }
    
        // The three PendingIntents use different request codes (433, 987 and 876), so they stay
        // separate, and FLAG_UPDATE_CURRENT refreshes their extras with the current alarm.
        if (alertIntent != null) {
            String s = alertIntent.getComponent().toString();
            Log.d(logTag, "showAlarmNotification: " + s);

            // This is an Intent to launch a fullScreen activity
            PendingIntent fullScreenIntent = PendingIntent.getActivity(context,
                    NOTIF_FULL_SCREEN_REQUEST_CODE, alertIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);
            
            Intent dismissAllIntent = AlarmKlaxonService.sendActionIntent(context, alarm,
                    "dismiss_all");
            PendingIntent dismissAllPendingIntent = PendingIntentCompat.getForegroundService(
                    context, 987, dismissAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            Intent snoozeIntent = AlarmKlaxonService.sendActionIntent(context, alarm,
                    "snooze");
            PendingIntent snoozePendingIntent = PendingIntentCompat.getForegroundService(
                    context, 876, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The same activity intent is used for a tap and as the full-screen intent, which the
            // system can launch directly while the device is locked.
            notificationBuilder
                    .setContentIntent(fullScreenIntent)
                    .setFullScreenIntent(fullScreenIntent, true)
                    .addAction(0, context.getString(R.string.alarm_alert_snooze_text),
                            snoozePendingIntent)
                    .addAction(0, context.getString(R.string.alarm_alert_dismiss_text),
                            dismissAllPendingIntent);
        }
    
        notificationManager.notify(ALARM_NOTIF_ID, notificationBuilder.build());
    }

    public final void triggerAlarm(Context context, Alarm alarm) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // Screen on and unlocked: if an app activity is running, the alarm tab is opened, followed
        // by an "apologize" alert for an unchecked radio alarm or an "ok" alert for a non-radio
        // alarm. If no activity is running, a dialog alert is shown instead. Screen off or locked:
        // a full-screen alert is shown. Each non-"ok" type has a snooze variant chosen when
        // streamsChecked is false. For example, a non-radio alarm with the screen off gives
        // "ALARM_ALERT_TYPE_FullScreen_Snooze".
        if (pm.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
            if (AMSApp.isAnyActivityStarted()) {
                
                openMainTabActivity(context, alarm, context.getString(R.string.tab_alarmclock));

                // A radio alarm whose stream check succeeded only opens the tab here; no alert
                // dialog is launched.
                if (alarm.radioStream != null) {
                    if (!streamsChecked) {
                        launchAlert(context, alarm, "ALARM_ALERT_TYPE_apologize");
                    }
                } else {
                    // Start the ALARM Dialog on key: ALARM_ALERT_TYPE_ok, top activity is MainActivity
                    launchAlert(context, alarm, "ALARM_ALERT_TYPE_ok");
                }                              
            } else {
                // Start the ALARM Dialog on key: ALARM_ALERT_TYPE_Dialog
                if (streamsChecked) {
                    launchAlert(context, alarm, "ALARM_ALERT_TYPE_Dialog");
                    
                } else {
                    //No Streams available
                    launchAlert(context, alarm, "ALARM_ALERT_TYPE_Dialog_Snooze");
                }
                
            }  
        } else {
            // Start Full Screen activity without a Dialog


            if (streamsChecked) {
                // Start the ALARM Dialog on key: ALARM_ALERT_TYPE_FullScreen
                launchAlert(context, alarm, "ALARM_ALERT_TYPE_FullScreen");
                
            } else {
                // Start the ALARM Dialog on key: ALARM_ALERT_TYPE_FullScreen_Snooze
                launchAlert(context, alarm, "ALARM_ALERT_TYPE_FullScreen_Snooze");
            }
        }
    }


    /**
     * Takes a whole Alarm but passes only its id. REORDER_TO_FRONT brings an existing MainActivity
     * forward instead of creating a new one.
     */
    public static void openMainTabActivity(Context context, Alarm alert_id, String tabSelect) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("PARAM_ALERT_ID", alert_id.id);
        i.putExtra("select_tab_by_tag", tabSelect);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Returns null when the raw byte extra is missing. The position is reset to 0 after
     * unmarshall, because unmarshall leaves it at the end and CREATOR would otherwise read
     * nothing.
     */
    public static Alarm unmarshallAlarm(Intent intent) {
        Alarm alarm = null;
        final byte[] data = intent.getByteArrayExtra("de.innomos.alarmclock.intent.extra.alarm_raw");
        if (data != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
        }
        return alarm;
    }
}
