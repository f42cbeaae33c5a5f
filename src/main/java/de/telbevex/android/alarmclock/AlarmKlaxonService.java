/*
 * Plays an alarm sound or radio stream with vibration as a started foreground service and carries
 * out snooze and dismiss commands. Commands come as intents from sendActionIntent, and
 * onStartCommand dispatches them by action to play, playRadio, snoozeAlarm, stopRadioStream and
 * dismissAlarm. The main-thread handler runs the delayed work: a 10-minute auto-kill, the end of a
 * vibration cycle and auto-snooze. The fields alarm, playing, radioPlayer, needsPrepare and
 * callState are shared among these paths and the phone listener; stop() must run before a new
 * sound starts and runs again in onDestroy. Kill events go out as two broadcasts, one to the alert
 * screen and one to AlarmReceiver.
 */
package de.telbevex.android.alarmclock;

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
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.util.Util;

import de.telbevex.android.R;
import de.telbevex.android.manager.RadioManager;
import de.telbevex.android.player.ExtractorRendererBuilder;
import de.telbevex.android.player.RadioPlayer;

import java.io.IOException;
import java.util.Calendar;

/**
 * Manages alarms and vibe. Runs as a service so that it can continue to run
 * when send to background.
 */
public class AlarmKlaxonService extends Service implements RadioPlayer.Listener
{

   /**
    * Intent actions handled by onStartCommand; only the two play actions ask the system to keep
    * the service sticky.
    */
   public static final String ACTION_DISMISS_ALL = "dismiss_all";

   public static final String ACTION_DISMISS_RADIO = "dismiss_radio";

   public static final String ACTION_DISMISS_ALARM = "dismiss";

   public static final String ACTION_SNOOZE = "snooze";

   public static final String ACTION_PLAY_RINGTONE = "play";

   public static final String ACTION_PLAY_RADIO = "play_radio";

   /**
    * With repeat index 0 the pattern loops: 500 ms off, then 500 ms on, until the vibrator is
    * cancelled.
    */
   public static final long[] VIBRATE_PATTERN = { 500, 500 };

   /**
    * Handler message code for auto-snooze; play, dismissAlarm and snoozeAlarm remove any pending
    * one.
    */
   public static final int AUTO_SNOOZE_ID = 2000;

   /**
    * Fixed id of the foreground notification; stopForeground(true) in onDestroy removes it.
    */
   public static final int NOTIFICATION_ID = 987;

   /**
    * Alarm URIs starting with this prefix are played from the app's assets.
    */
   public static final String ASSETS_RINGTONE_PREFIX = "assets://";

   public static final String TAG = AlarmKlaxonService.class.getSimpleName();

   /**
    * Channel shared by the foreground notification and the snooze notification.
    */
   public static final String CHANNEL_ID = "de.telbevex.android.hochstift_"
           + AlarmKlaxonService.class.getSimpleName();

   /**
    * True from play() until stop(); stop() releases the player and vibrator only while it is set.
    */
   public boolean playing = false;

   public Vibrator vibrator;

   /**
    * Call state captured when a play action starts; phoneListener compares new states against it.
    */
   public int callState;

   public TelephonyManager telephonyManager;

   public RadioPlayer radioPlayer;

   public ExtractorRendererBuilder rendererBuilder;

   public String userAgent;

   /**
    * Set when a new player is created or onError fires; startRadioPlayback calls prepare only
    * while it is set.
    */
   public boolean needsPrepare;

   /**
    * Alarm of the last play action; snoozeAlarm and notifyCurrentKilled act on it and do nothing
    * while it is null.
    */
   public Alarm alarm;

   @SuppressLint("HandlerLeak")
   public final Handler handler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         switch (msg.what)
         {
            // auto-kill timeout of a ringing alarm
            case 1000:
               // Message 1000 comes from scheduleAutoKill and carries the alarm that was playing
               // at that time.
               Alarm alarm1 = (Alarm) msg.obj;
               // The parameter is the alarm to kill.
               notifyKilledIfSet(AlarmKlaxonService.this, alarm1);
               // stopSelf leads to onDestroy, which stops playback, releases the player and wake
               // lock and leaves the foreground state.
               stopSelf();
               break;
            // end of one vibration cycle
            case 1001:
               // Message 1001, posted by vibrate2 one second after it starts, ends the looping
               // vibration.
               vibrator.cancel();
               break;
            case AUTO_SNOOZE_ID:

               autoSnooze();
               break;
            default:
               break;
         }
      }

   };

   /**
    * A null intent is what the system passes when it restarts a sticky service, so the service
    * stops instead of playing again.
    */
   @Override
   public int onStartCommand(
           Intent intent,
           int flags,
           int startId)
   {
      // No intent, tell the system not to restart us.
      if (intent == null)

      {
         stopSelf();
         return START_NOT_STICKY;
      }

      final String action = intent.getAction();

      if (ACTION_PLAY_RINGTONE.equals(action))
      {
         // A play intent without an alarm stops the service at once instead of ringing.
         Alarm startAlarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");

         if (startAlarm == null)
         {
            stopSelf();
            return START_NOT_STICKY;
         }
         // play() runs before the field is set; callState is read after it so phoneListener
         // measures changes from the state at alarm start.
         play(startAlarm);

         alarm = startAlarm;
         callState = telephonyManager.getCallState();
         handler.removeMessages(AUTO_SNOOZE_ID);
         // Sticky so the system restarts the service if it is killed while ringing.
         return START_STICKY;
      }

      if (ACTION_PLAY_RADIO.equals(action))
      {
         Alarm startAlarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");
         if (startAlarm == null)
         {
            stopSelf();
            return START_NOT_STICKY;
         }

         alarm = startAlarm;
         callState = telephonyManager.getCallState();

         // Radio alarms go through RadioManager; playing stays false and no auto-kill is scheduled
         // on this path.
         playRadio(this,
                 startAlarm);
         return START_STICKY;
      }

      if (ACTION_SNOOZE.equals(action))
      {

         // Snooze uses the alarm from the earlier play action, not the intent's extra; with no
         // alarm it only stops the radio and the service.
         snoozeAlarm(0);
         stopRadioStream();
         dismissAlarm();

      }
      else if (ACTION_DISMISS_ALARM.equals(action))
      {
         dismissAlarm();

      }
      else if (ACTION_DISMISS_RADIO.equals(action))
      {
         stopRadioStream();
         dismissAlarm();

      }
      else if (ACTION_DISMISS_ALL.equals(action))
      {
         stopRadioStream();
         dismissAlarm();
      }

      // Command actions and unknown actions are not sticky.
      return START_NOT_STICKY;
   }

   /**
    * Cancels notification 543 and any pending auto-snooze, stops sound and vibration, then stops
    * the service.
    */
   public final void dismissAlarm()
   {
      NotificationManager gm = getNotificationManager();
      gm.cancel(543);
      handler.removeMessages(AUTO_SNOOZE_ID);
      stop();
      // Don't keep the service around.
      stopSelf();
   }

   @Override
   public void onCreate()
   {
      // User agent string handed to every ExtractorRendererBuilder this service creates.
      userAgent = Util.getUserAgent(this,
              "RadioAMS");
      // Grab the necessary services
      vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      // Listen for incoming calls to kill the alarm.
      if (ContextCompat.checkSelfPermission(this,
              Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
      {
         telephonyManager.listen(phoneListener,
                                 PhoneStateListener.LISTEN_CALL_STATE);
      }

      // Keeps the CPU awake for playback; onDestroy releases it.
      AlarmAlertWakeLock.acquireCpuWakeLock(this);

      // Callers use ContextCompat.startForegroundService, which on Android O and later requires
      // startForeground soon after the start; doing it in onCreate covers every action.
      startForegroundNotification();
   }

   public final void startForegroundNotification()
   {
      // Channels exist only from Android O; low importance and a null sound keep the channel
      // itself silent.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         NotificationManager nm = (NotificationManager) getSystemService(
                 Context.NOTIFICATION_SERVICE);

         if (nm != null)
         {
            NotificationChannel notificationChannel = new
                    NotificationChannel(CHANNEL_ID,
                                        getString(R.string.app_name),
                                        NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            nm.createNotificationChannel(notificationChannel);

         }
      }

      NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                                                                          CHANNEL_ID)
              .setSmallIcon(R.drawable.impressum)
              .setChannelId(CHANNEL_ID)
              .setAutoCancel(true)
              .setOngoing(true);

      Notification notification = builder.build();

      // Moves the service to the foreground with the fixed notification id.
      startForeground(NOTIFICATION_ID,
                      notification);

   }

   @Override
   public void onDestroy()
   {
      // stop() and releaseRadioPlayer() both run, so the player is freed even when playing was
      // false.
      super.onDestroy();
      stop(); // Stop alarm if this service is manually stopped
      // Stop listening for incoming calls.
      if (ContextCompat.checkSelfPermission(this,
              Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
      {
         telephonyManager.listen(phoneListener,
                                 PhoneStateListener.LISTEN_NONE);
      }

      AlarmAlertWakeLock.releaseCpuLock();

      releaseRadioPlayer();

      stopForeground(true);
   }

   /**
    * Calls stop() first, so a new alarm replaces sound, vibration and the pending auto-kill of an
    * earlier one.
    */
   public void play(Alarm playAlarm)
   {
      stop();

      if (!playAlarm.silent)
      {
         Uri alert = playAlarm.alert;
         // Fall back on the default alarm if the alarm has no alert set.
         if (alert == null)
         {
            // A null alert falls back to the system default alarm sound.
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
         }
         // If the user is in a call, play the alarm exclusively by
         // itself. Do not override the vibration.
         if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
         {
            String packageName = this.getPackageName();
            // During a call a bundled app resource plays instead of the alarm's sound, and this
            // branch starts no vibration.
            rendererBuilder = new ExtractorRendererBuilder(this,
                    userAgent,
                    Uri.parse("android.resource://"
                            + packageName
                            + "/2131755029"));
            startRadioPlayback();
         }
         else
         {
            try
            {
               String uriString = alert.toString();

               if (uriString.startsWith(ASSETS_RINGTONE_PREFIX))
               {
                  String asset = uriString.substring(ASSETS_RINGTONE_PREFIX.length());
                  rendererBuilder = new ExtractorRendererBuilder(this,
                          userAgent,
                          Uri.parse("file:///android_asset/"
                                  + asset));

                  startRadioPlayback();
               }
               else
               {
                  rendererBuilder = new ExtractorRendererBuilder(this,
                          userAgent,
                          alert);
                  startRadioPlayback();
               }
               // Playback runs only at a non-zero alarm volume, vibration only when the alarm asks
               // for it.
               startPlaybackIfAudible();
               startVibration(playAlarm);
            }
            catch (Exception ex)
            {
               // Any failure while building or starting the alert falls back to a bundled resource
               // with the same volume and vibration steps.
               ex.printStackTrace();
               // Use the fallback ringtone.
               try
               {
                  String packageName = this.getPackageName();
                  rendererBuilder = new ExtractorRendererBuilder(this,
                          userAgent,
                          Uri.parse("android.resource://"
                                  + packageName
                                  + "/2131755028"));
                  startRadioPlayback();

                  startPlaybackIfAudible();

                  startVibration(playAlarm);
               }
               catch (Exception ex2)
               {
                  // At this point we just don't play anything.
                  Log.e("Alarm", "Failed to play fallback ringtone", ex2);
               }
            }
         }
      }
      // The auto-kill is scheduled and playing is set even for silent alarms, so stop() and the
      // 10-minute timeout still apply.
      scheduleAutoKill(playAlarm);
      playing = true;
   }

   public final void playRadio(
           Context context,
           Alarm playAlarm)
   {
      // RadioManager is a singleton taken from the application context; resume() runs before
      // either play call.
      RadioManager radioManager = RadioManager.getInstance(context.getApplicationContext());
      radioManager.resume();
      // Alarms without a news stream play the default radio alarm; others play their news stream.
      if (playAlarm.newsStream == null)
      {
         radioManager.playAlarm();
      }
      else
      {
         radioManager.playNewsAlarm(playAlarm);
      }

      if (playAlarm.vibrate)
      {
         Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
         // Repeat index -1 plays the pattern once: two 250 ms buzzes within one second, through a
         // local Vibrator rather than the field.
         vibrator.vibrate(new long[] { 250, 250, 250, 250 },
                          -1);
      }
   }

   public final void startVibration(Alarm newAlarm)
   {
      // Always asks for the timed stop, so vibration ends after one second.
      vibrate2(newAlarm,
               true);
   }

   @Override
   public void onStateChanged(
                              boolean playWhenReady,
                              int playbackState)
   {

   }

   @Override
   public void onError(Exception e)
   {
      // Shows the player's error message and marks the player for a new prepare on the next
      // startRadioPlayback.
      Toast.makeText(getApplicationContext(),
              e.getMessage(),
              Toast.LENGTH_LONG)
              .show();
      needsPrepare = true;
   }

   public final void startRadioPlayback()
   {
      // A player is created only when none exists, so the rendererBuilder set just before takes
      // effect only on creation.
      if (radioPlayer == null)
      {
         radioPlayer = new RadioPlayer(getApplicationContext(),
                 rendererBuilder);
         needsPrepare = true;
      }
      if (needsPrepare)
      {
         radioPlayer.prepare();
         needsPrepare = false;
      }
      // Playback starts whether or not prepare ran on this call.
      radioPlayer.setPlayWhenReady(true);
   }

   public final void releaseRadioPlayer()
   {
      // Releasing and nulling lets the next startRadioPlayback create a new player.
      if (radioPlayer != null)
      {
         radioPlayer.release();
         radioPlayer = null;
      }
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      // Start-only service; binding is not supported.
      return null;
   }

   public final void vibrate2(
                              Alarm alarm,
                              boolean loop)
   {
      // A non-vibrating alarm cancels any running vibration instead of leaving it on.
      if (alarm.vibrate)
      {
         vibrator.vibrate(VIBRATE_PATTERN,
                          0);
         if (loop)
         {
            // Message 1001 after 1000 ms cancels the vibrator: with the pattern above that is 500
            // ms off and one 500 ms buzz.
            handler.sendMessageDelayed(handler.obtainMessage(1001,
                                                             alarm),
                                       1000);
         }
      }
      else
      {
         vibrator.cancel();
      }
   }

   /**
    * Before any play action callState keeps its default of 0, TelephonyManager.CALL_STATE_IDLE, so
    * any ringing or off-hook state then kills the alarm.
    */
   public final PhoneStateListener phoneListener = new PhoneStateListener()
   {
      @Override
      public void onCallStateChanged(
                                     int state,
                                     String ignored)
      {
         // The user might already be in a call when the alarm fires. When
         // we register onCallStateChanged, we get the initial in-call state
         // which kills the alarm. Check against the initial call state so we
         // don't kill the alarm during a call.
         if (state != TelephonyManager.CALL_STATE_IDLE
                 && state != callState)
         {
            // Uses the field alarm, so a radio alarm started by ACTION_PLAY_RADIO is reported too.
            notifyKilledIfSet(AlarmKlaxonService.this, alarm);
            stopSelf();
         }
      }
   };

   public final void scheduleAutoKill(Alarm newAlarm)
   {
      // Auto-kill after 10 * 60000 = 600000 ms, ten minutes; handled as message 1000.
      Message m = handler.obtainMessage(1000,
                                        newAlarm);
      handler.sendMessageDelayed(m,
                                 10 * 60000);
   }

   public final void cancelDelayedKill()
   {
      // Removes every pending auto-kill, whichever alarm it carries.
      handler.removeMessages(1000);
   }

   /**
    * Stops alarm audio and vibration and cancels the pending auto-kill.
    */
   public void stop()
   {
      // stop() releases the player and clears radioPlayer, so startRadioPlayback later creates a
      // new instance.
      if (playing)
      {
         playing = false;

         // Stop the audio playback.
         releaseRadioPlayer();
         // Stop the vibrator.
         vibrator.cancel();
      }

      // Runs even when nothing is playing, so any pending auto-kill is dropped.
      cancelDelayedKill();

   }

   public final NotificationManager getNotificationManager()
   {
      return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
   }

   public void autoSnooze()
   {
      // Snoozes with dismiss type 4; the ACTION_SNOOZE command passes 0.
      snoozeAlarm(4);
   }

   public static void sendKillBroadcast(
                                        Context context,
                                        Alarm alarm,
                                        long millis)
   {
      // Elapsed time rounded to whole minutes, for example 125000 ms gives 2.08, which rounds to
      // 2.
      int minutes = (int) Math.round(millis
              / 60000.0);

      // Implicit broadcast matched by the receiver that AlarmAlertFullScreen registers; that
      // screen closes only when the alarm ids match.
      Intent alarmKilled = new Intent("de.innomos.alarmclock.alarm_killed");
      alarmKilled.putExtra("de.innomos.alarmclock.intent.extra.alarm",
                           alarm);
      alarmKilled.putExtra("de.innomos.alarmclock.alarm_killed_timeout",
                           minutes);
      context.sendBroadcast(alarmKilled);

      // Second broadcast with the same action and extras, sent explicitly to AlarmReceiver.
      Intent alarmKilledIntern = new Intent("de.innomos.alarmclock.alarm_killed");
      alarmKilledIntern.setClass(context,
              AlarmReceiver.class);
      alarmKilledIntern.putExtra("de.innomos.alarmclock.intent.extra.alarm",
                                 alarm);
      alarmKilledIntern.putExtra("de.innomos.alarmclock.alarm_killed_timeout",
                                 minutes);
      context.sendBroadcast(alarmKilledIntern);
   }

   public final void notifyKilledIfSet(
                                       Context context,
                                       Alarm alarmLocal)
   {
      // Elapsed time is measured from alarm.time to now; a null alarm sends nothing.
      if (alarmLocal != null)
      {
         sendKillBroadcast(context,
                 alarmLocal,
                 System.currentTimeMillis()
                         - alarmLocal.time);
      }
   }

   public final void notifyCurrentKilled()
   {
      notifyKilledIfSet(this,
                        alarm);
   }

   public final void snoozeAlarm(int dismissType)
   {
      // Order matters: the kill is announced and sound stopped before the next ring time is
      // stored.
      if (alarm != null)
      {
         // Tell listeners the current alarm was killed.
         notifyCurrentKilled();
         // Stop audio playback.
         stop();

         handler.removeMessages(AUTO_SNOOZE_ID);

         // Calculate and set the time to snooze until.
         final long snoozeTime = System.currentTimeMillis()
                 + alarm.snoozeDelay
                 * 60 * 1000;

         // If Alarms.saveSnoozeAlert returns false the notification with the alarm id is
         // cancelled; on success a snooze notification with that id is posted.
         if (!Alarms.saveSnoozeAlert(this,
                                     alarm.id,
                                     snoozeTime,
                                     dismissType))
         {
            NotificationManager gm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            gm.cancel(alarm.id);
         }
         else
         {

            showSnoozeNotification(alarm.snoozeDelay,
                                   snoozeTime);
         }
      }

   }

   public final void startPlaybackIfAudible() throws IOException, IllegalArgumentException, IllegalStateException
   {
      AudioManager audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
      // A muted alarm stream, volume 0, skips this call.
      if (audiomanager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
      {
         radioPlayer.setPlayWhenReady(true);
      }
   }

   public final void stopRadioStream()
   {
      // Stops the stream through the RadioManager singleton.
      RadioManager.getInstance(this).stopStream();
   }

   public final void showSnoozeNotification(
                                            int minutes,
                                            long alarmTime)
   {
      // Get the display time for the snooze
      final Calendar c2 = Calendar.getInstance();
      // Calendar for the snooze time, used only to format the time shown in the notification text.
      c2.setTimeInMillis(alarmTime);

      // Intent to cancel snooze
      Intent cancelSnooze = new Intent(this,
                                       AlarmReceiver.class);
      cancelSnooze.setAction("de.innomos.alarmclock.cancel_snooze");
      cancelSnooze.putExtra("de.innomos.alarmclock.alarm_id",
                            alarm.id);
      // The alarm id as request code gives each alarm its own PendingIntent; tapping it sends
      // cancel_snooze with that id to AlarmReceiver.
      PendingIntent broadcast = PendingIntent.getBroadcast(this,
                                                           alarm.id,
                                                           cancelSnooze,
                                                           Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

      NotificationManager nm = getNotificationManager();
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.icon)
                                                                   .setContentTitle(getString(R.string.alarm_notify_snooze_label,
                                                                                              alarm.getLabelOrDefault(this)))
                                                                   .setContentText(getString(R.string.alarm_notify_snooze_text,
                                                                                             Alarms.formatTime(this,
                                                                                                               c2)))
                                                                   .setContentIntent(broadcast);

      Notification n = builder.build();

      // Ongoing and auto-cancel together: it cannot be swiped away but closes when tapped.
      n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
      // The notification id is the alarm id, the same id finishAlert and snoozeAlarm cancel.
      nm.notify(alarm.id,
                n);

      // Confirms the snooze length in minutes, for example 5 for a 5-minute delay.
      Toast.makeText(this,
              getString(R.string.alarm_alert_snooze_set,
                        minutes),
              Toast.LENGTH_LONG)
              .show();

   }

   public static Intent sendActionIntent(
                                         Context context,
                                         Alarm alarm,
                                         String action)
   {

      // Explicit intent for this service carrying the alarm and action; onStartCommand dispatches
      // on the action.
      Intent intentToAlarmFS = new Intent(context,
                                          AlarmKlaxonService.class);
      intentToAlarmFS.putExtra("de.innomos.alarmclock.intent.extra.alarm",
                               alarm);
      intentToAlarmFS.setAction(action);

      return intentToAlarmFS;
   }

}
