/*
 * Runs a fired alarm as a foreground service. onStartCommand dispatches on the intent action to
 * ring a tone, play a radio stream, snooze or dismiss. The play actions store the alarm and the
 * call state at that moment; the phone-state listener compares new states against it and stops the
 * alarm when a different call state begins. A main-thread handler carries the timed work: a KILLER
 * message ten minutes after play reports the alarm killed and stops the service, and a VIBRATE
 * message ends vibration one second after it starts. Snoozing and killing report through
 * sendAlarmKilledBroadcast, which AlarmReceiver receives. onCreate acquires the wake lock and
 * onDestroy releases it, the player and the listener.
 */
package de.telbevex.android.app.alarmclock;

import app.common.CrashLogger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import de.telbevex.android.BuildConfig;
import de.telbevex.android.app2.R;

import java.util.Calendar;

import wakelock.WakeLockManager;

import playback.AlarmPlayer;
import playback.RadioPlayer;
import playback.UriAlarmPlayer;

import assets.AssetUris;

public class AlarmKlaxonService extends Service {
    private static final String TAG = AlarmKlaxonService.class.getSimpleName();

    /** Play the alarm alert and vibrate the device. */
    final static String ACTION_PLAY_RINGTONE = "play";

    final static String ACTION_PLAY_RADIO = "play_radio";

    /** Snooze the alarm. */
    final static String ACTION_SNOOZE = "snooze";

    /** Dismiss the alarm. */
    final static String ACTION_DISMISS = "dismiss";

    final static String ACTION_DISMISS_RADIO = "dismiss_radio";

    final static String ACTION_DISMISS_ALL = "dismiss_all";

    /**
     * Channel shared by the foreground notification and the snooze notification; built from the
     * class name, so it differs from AlarmReceiver's channel.
     */
    private final static String NOTIFICATION_CHANNEL_ID = "de.telbevex.android.hochstift_" + AlarmKlaxonService.class.getSimpleName();

    /**
     * Android pattern of off then on times: wait 500 ms, vibrate 500 ms. vibrate2 passes repeat
     * index 0, so the pattern loops until cancelled.
     */
    private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

    /**
     * Delay before the VIBRATE message cancels the looping pattern, so one on-phase of 500 ms fits
     * before the cut.
     */
    private static final long DURATION_BETWEEN_VIBRATIONS_MS = 1000;

    // Internal messages
    private static final int KILLER = 1000;
    private static final int VIBRATE = 1001;

    /**
     * Handled by onAlarmTimeout, which snoozes; play, snooze and dismissAlarm each remove a
     * pending one.
     */
    private static final int STOP_ALARM = 2000;

    /**
     * Set at the end of play, even for silent alarms; stopAlarm stops the player and vibrator only
     * while this is true. playRadio does not set it.
     */
    private boolean playing = false;
    /**
     * Replaced by play and playRadio; releasePlayer nulls it, and stopPlayer and stopAlarm check
     * it for null first.
     */
    private AlarmPlayer player;
    /**
     * Call state when the alarm started, or IDLE without READ_PHONE_STATE; the listener ignores
     * updates equal to it.
     */
    private int callState;
    /**
     * Set by the play actions; null until then, which makes snooze a no-op and reportAlarmKilled
     * skip its broadcast.
     */
    private Alarm alarm;
    private Vibrator vibrator;
    private TelephonyManager telephonyManager;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KILLER:
                    // Reports the alarm carried in the message, the one play scheduled, not the
                    // current field.
                    reportAlarmKilled(AlarmKlaxonService.this, (Alarm) msg.obj);
                    stopSelf();
                    break;
                case VIBRATE:
                    vibrator.cancel();
                    break;

                case STOP_ALARM:
                    onAlarmTimeout();
                    break;
            }
        }
    };

    /**
     * Registered in onCreate only when the permission is granted. Example: alarm starts while
     * idle, so callState is IDLE; an incoming call reports RINGING, which is neither IDLE nor
     * callState, so the alarm is reported killed and the service stops.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String ignored) {
            // The user might already be in a call when the alarm
            // fires. When we register onCallStateChanged, we get the
            // initial in-call state which kills the alarm. Check against
            // the initial call state so we don't kill the alarm during a call.
            if (state == TelephonyManager.CALL_STATE_IDLE || state == callState) {
                return;
            }

            reportAlarmKilled(AlarmKlaxonService.this, alarm);
            stopSelf();
        }
    };

    static Intent createActionIntent(Context context, Alarm alarm, String action) {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.sendActionIntent: action = " + action);
        if (BuildConfig.DEBUG)
            Log.v(TAG, "sendActionIntent: action = " + action);
        // Explicit intent to this service. The extra key is the same string as
        // AlarmReceiver.ALARM_INTENT_EXTRA, so onStartCommand reads the alarm back under that
        // constant.
        Intent intent = new Intent(context, AlarmKlaxonService.class);
        intent.putExtra("de.innomos.alarmclock.intent.extra.alarm", alarm);
        intent.setAction(action);
        return intent;
    }

    /**
     *
     * Sends the alarm killed intents.
     * @param context context from which to send the broadcast
     * @param alarm the alarm that was killed
     * @param dismissTime the delta between the time the alarm killed intent was created and
     *                    the time the alarm killed broadcast was sent
     */
    static void sendAlarmKilledBroadcast(Context context, Alarm alarm, long dismissTime) {
        // Rounds to the nearest minute: 150,000 ms / 60,000 = 2.5, rounded to 3.
        int minutes = (int) Math.round((double) dismissTime / DateUtils.MINUTE_IN_MILLIS);
        Intent alarmKilled = new Intent("de.innomos.alarmclock.alarm_killed");
        // Restricts the first broadcast to receivers inside this app's package.
        alarmKilled.setPackage(context.getPackageName());
        alarmKilled.putExtra(AlarmReceiver.ALARM_INTENT_EXTRA, alarm);
        alarmKilled.putExtra("de.innomos.alarmclock.alarm_killed_timeout", minutes);
        context.sendBroadcast(alarmKilled);
        // The second broadcast is addressed to AlarmReceiver directly.
        alarmKilled = new Intent("de.innomos.alarmclock.alarm_killed");
        alarmKilled.setClass(context, AlarmReceiver.class);
        alarmKilled.putExtra(AlarmReceiver.ALARM_INTENT_EXTRA, alarm);
        alarmKilled.putExtra("de.innomos.alarmclock.alarm_killed_timeout", minutes);
        context.sendBroadcast(alarmKilled);
    }

    void onAlarmTimeout() {
        // Same dismissedBy value as ACTION_SNOOZE.
        snooze(6);
    }

    private void removeTimeoutMessages() {
        // Only the ten-minute KILLER timeout; stopAlarm calls this on every stop, so stopping
        // cancels it.
        handler.removeMessages(KILLER);
    }

    private void dismissAlarm() {
        // 543 is the id AlarmReceiver.showAlarmNotification posts the alert under, so dismissing
        // removes the alert notification.
        getNotificationManager().cancel(543);
        handler.removeMessages(STOP_ALARM);

        stopAlarm();
        // onDestroy then releases the listener, wake lock and player.
        stopSelf();
    }

    private void startVibration(Alarm alarm) {
        vibrate2(alarm, true);
    }

    private void vibrate2(Alarm alarm, boolean repeat) {
        if (alarm.vibrate) {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
            if (repeat) {
                // startVibration always passes true, so each vibrating alarm buzzes once and this
                // message cancels the loop after 1000 ms.
                handler.sendMessageDelayed(handler.obtainMessage(VIBRATE, alarm), DURATION_BETWEEN_VIBRATIONS_MS);
            }
        } else {
            // A non-vibrating alarm cancels any vibration left from before.
            vibrator.cancel();
        }
    }

    private void scheduleTimeout(Alarm alarm) {
        // 600,000 ms is 10 minutes after play; stopAlarm removes it earlier.
        handler.sendMessageDelayed(handler
                .obtainMessage(KILLER, alarm), 600000L);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean hasPhoneStatePermission() {
        // Checked on each use because the permission can change while the service runs; every
        // listen and getCallState call sits behind it.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    private void reportCurrentAlarmKilled() {
        reportAlarmKilled(this, alarm);
    }

    /**
     * Utility method to get the alarm, mediaPlayer and vibrator objects
     * and schedule the auto-silence code.
     */
    void play(Alarm alarm) {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.play:");

        // stopAlarm() checks to see if we are already playing.
        stopAlarm();

        if (BuildConfig.DEBUG)
            Log.v(TAG, "AlarmKlaxon.play() " + alarm.id + " alert " + alarm.alert);

        // Silent alarms skip sound and vibration but still get the timeout and the playing flag
        // below.
        if (!alarm.silent) {
            Uri alarmNoise = alarm.alert;
            // Fall back on the default alarm if the database does not have an
            // alarm stored.
            if (alarmNoise == null) {
                alarmNoise = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                if (BuildConfig.DEBUG)
                    Log.d(TAG, "Using default alarm: " + alarmNoise.toString());
            }

            // During a call, the bundled insistent message sound is chosen instead of the alarm
            // tone, and vibration starts as well.
            if (hasPhoneStatePermission() && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                Uri fallbackRingtone = Uri.parse("android.resource://"
                        + getPackageName() + "/" + R.raw.insistent_message);
                player = new UriAlarmPlayer(this, fallbackRingtone);
                startAlarmSound();
                startVibration(alarm);
            } else {
                try {
                    String alarmString = alarmNoise.toString();
                    if (alarmString.startsWith("assets://")) {
                        String fileName = alarmString.substring(9);
                        player = new UriAlarmPlayer(this, AssetUris.toUri(fileName));
                    } else {
                        player = new UriAlarmPlayer(this, alarmNoise);
                    }
                    startAlarmSound();
                    startVibration(alarm);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fall back on the bundled ringtone.
                    try {
                        player = new UriAlarmPlayer(this, Uri.parse("android.resource://"
                                + getPackageName() + "/" + R.raw.alarm_ringtone));
                        startAlarmSound();
                        startVibration(alarm);
                    } catch (Exception e1) {
                        Log.e(TAG, "Failed to play fallback ringtone", e1);
                    }
                }
            }
        }

        scheduleTimeout(alarm);
        playing = true;
    }

    /**
     * No timeout is scheduled and playing stays false, so stopAlarm leaves a radio player running;
     * the dismiss and snooze actions call stopPlayer for it.
     */
    private void playRadio(Context context, Alarm alarm) {
        this.player = new RadioPlayer(this);
        player.start();
        if (alarm.vibrate) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // One-shot pattern (repeat -1): wait 250, on 250, off 250, on 250 ms, using the
            // vibrator of the passed context rather than the field.
            v.vibrate(new long[]{250, 250, 250, 250}, -1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.onCreate:");

        // Runs before the first onStartCommand, so play can rely on vibrator and telephonyManager
        // being set.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Listen for incoming calls to kill the alarm.
        if (hasPhoneStatePermission()) {
            telephonyManager.listen(
                    phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        WakeLockManager.acquire(this);
    }

    @Override
    public void onDestroy() {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.onDestroy:");

        super.onDestroy();

        stopAlarm();

        // Stop listening for incoming calls.
        if (hasPhoneStatePermission()) {
            // Listening with LISTEN_NONE unregisters the listener added in onCreate.
            telephonyManager.listen(phoneStateListener, 0);
        }
        WakeLockManager.release();
        
        releasePlayer();

        // Removes the foreground notification posted by startForegroundNotification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.onStartCommand:");

        // Called before any early return: the service is started with startForegroundService,
        // which the platform requires to be followed promptly by startForeground.
        startForegroundNotification();

        // A sticky service restarted by the system gets a null intent; there is no alarm to play
        // then.
        if (intent == null) {
            CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.onStartCommand: intent is null, stopping service");
            stopSelf();
            return START_NOT_STICKY;
        }

        final String action = intent.getAction();
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.onStartCommand: intentAction = " + action);
        if (BuildConfig.DEBUG)
            Log.v(TAG, "onStartCommand: intentAction = " + action);

        if (ACTION_PLAY_RINGTONE.equals(action)) {
            Alarm alarm = intent.getParcelableExtra(AlarmReceiver.ALARM_INTENT_EXTRA);
            if (alarm == null) {
                CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.onStartCommand(ACTION_PLAY_RINGTONE): AlarmKlaxon failed to parse the alarm from the intent");
                stopSelf();
                return START_NOT_STICKY;
            }

            // play works from its parameter; the field is set afterwards for snooze and the
            // listener.
            play(alarm);
            this.alarm = alarm;
            if (hasPhoneStatePermission()) {
                // Recorded after play so the listener does not treat a call already in progress as
                // a new one.
                callState = telephonyManager.getCallState();
            } else {
                callState = TelephonyManager.CALL_STATE_IDLE;
            }

            handler.removeMessages(STOP_ALARM);

            // Sticky so the system restarts the service if killed while ringing; the restart
            // arrives with a null intent and stops above.
            return START_STICKY;
        } else if (ACTION_PLAY_RADIO.equals(action)) {
            Alarm alarm = intent.getParcelableExtra(AlarmReceiver.ALARM_INTENT_EXTRA);
            if (alarm == null) {
                CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.onStartCommand(ACTION_PLAY_RADIO): AlarmKlaxon failed to parse the alarm from the intent");
                stopSelf();
                return START_NOT_STICKY;
            }
            this.alarm = alarm;
            if (hasPhoneStatePermission()) {
                callState = telephonyManager.getCallState();
            } else {
                callState = TelephonyManager.CALL_STATE_IDLE;
            }
            playRadio(this, alarm);

            return START_STICKY;
        } else if (ACTION_SNOOZE.equals(action)) {
            // snooze reports and stores the snooze first; stopPlayer covers a radio player that
            // stopAlarm skips, and dismissAlarm ends the service.
            snooze(6);
            stopPlayer();
            dismissAlarm();
        } else if (ACTION_DISMISS.equals(action)) {
            dismissAlarm();
        } else if (ACTION_DISMISS_RADIO.equals(action)) {
            stopPlayer();
            dismissAlarm();
        } else if (ACTION_DISMISS_ALL.equals(action)) {
            stopPlayer();
            dismissAlarm();
        }
        // Snooze, dismiss and unmatched actions return here.
        return START_NOT_STICKY;
    }

    private void releasePlayer() {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.releasePlayer:");
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void reportAlarmKilled(Context context, Alarm alarm) {
        if (alarm != null) {
            // Example: alarm.time 07:00, killed at 07:10, gives 600,000 ms, broadcast as 10
            // minutes.
            long dismissTime = System.currentTimeMillis() - alarm.time;
            sendAlarmKilledBroadcast(context, alarm, dismissTime);
        }
    }

    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                final NotificationChannel notificationChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        getString(R.string.channel_name_alarm_klaxon),
                        NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ams_icon)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true)
                .setOngoing(true);
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.startForeground:");
        // Id 987 differs from the alert id 543 that dismissAlarm cancels.
        startForeground(987, notificationBuilder.build());
    }

    /**
     * Snoozes the current alarm, or cancels its notification if it cannot be snoozed.
     */
    private void snooze(int dismissedBy) {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.snooze: (" + dismissedBy + ")");
        // Nothing to snooze before a play action has set the alarm.
        if (alarm == null) {
            return;
        }

        // Reported before stopAlarm so the killed broadcast carries the alarm as it fired.
        reportCurrentAlarmKilled();

        stopAlarm();

        handler.removeMessages(STOP_ALARM);

        // The snooze is counted from now. For example, with 10 minutes, the result is the
        // current time + 600,000 ms.
        final long snoozeTimeInMS = alarm.snoozeMinutes * 60 * 1000L;
        final long snoozeTime = System.currentTimeMillis() + snoozeTimeInMS;
        final boolean snoozed = AlarmDatabase.updateSnooze(this, alarm.id, snoozeTime, dismissedBy);

        if (snoozed) {
            final int snoozeMinutes = alarm.snoozeMinutes;
            showSnoozeNotification(snoozeMinutes, snoozeTime);
        } else {
            // Same id showSnoozeNotification uses, so a failed update clears a snooze notice for
            // this alarm.
            getNotificationManager().cancel(alarm.id);
        }
    }

    private void startAlarmSound() {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.startAlarm:");
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // do not play alarms if stream volume is 0
        // (typically because ringer mode is silent).
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            player.start();
        }
    }

    /**
     * Stops alarm audio and vibration.
     */
    public void stopAlarm() {
        CrashLogger.INSTANCE.logMessage("AlarmKlaxonService.stop:");
        // Guards against stopping twice; the KILLER removal below still runs every time.
        if (playing) {
            playing = false;

            // A silent alarm plays without a player.
            if (player != null) {
                player.stop();
                player.release();
            }

            vibrator.cancel();
        }
        removeTimeoutMessages();
    }

    /**
     * Stops without releasing; used for radio before dismissAlarm ends the service.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    private void showSnoozeNotification(int minutes, long snoozeTime) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(snoozeTime);

        final Intent cancelSnoozeIntent = new Intent(this, AlarmReceiver.class);
        cancelSnoozeIntent.setAction("de.innomos.alarmclock.cancel_snooze");
        cancelSnoozeIntent.putExtra("de.innomos.alarmclock.alarm_id", alarm.id);
        // Android 12 (API 31) requires a mutability flag on every PendingIntent.
        final int flag = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Request code alarm.id gives each alarm its own PendingIntent instead of one shared
        // across alarms.
        final PendingIntent service = PendingIntent.getBroadcast(this, alarm.id, cancelSnoozeIntent, flag);

        final String time = AlarmDatabase.formatTime(this, c);
        final NotificationManager notificationManager = getNotificationManager();
        final String content = getString(R.string.alarm_will_resume, time);
        final Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(2131231320)
                .setContentTitle(getString(R.string.alarm_cancel_snooze, alarm.getLabelOrDefault(this)))
                .setContentText(content)
                .setContentIntent(service)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // Posted under alarm.id, so a later snooze of the same alarm replaces it and snooze can
        // cancel it.
        notificationManager.notify(alarm.id, notification);

        final Toast toast = Toast.makeText(this, getString(R.string.alarm_snoozed_for, minutes), Toast.LENGTH_LONG);
        toast.show();
    }

}
