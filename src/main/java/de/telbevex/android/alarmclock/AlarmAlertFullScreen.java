/*
 * Shows a ringing alarm as a screen over the lock screen and turns button presses into commands
 * for AlarmKlaxonService. The Alarm and a layout type arrive as intent extras built by
 * prepareIntent or prepareIntentScreenOff; onCreate reads them, sets lock-screen and screen-on
 * behaviour, registers killReceiver and calls initLayout, which picks which buttons show. Snooze,
 * dismiss, open-radio and the volume keys send action intents through the send* methods and then
 * close through finishAlert. A kill broadcast from the service closes the screen when its alarm id
 * matches mAlarm. onResume calls initLayout again, so the whole layout is rebuilt on each resume.
 */
package de.telbevex.android.alarmclock;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import de.telbevex.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmAlertFullScreen extends FragmentActivity
{

   /**
    * Layout type values passed under PARAM_TYPE; initLayout compares against them: APOLOGIZE and
    * OK hide snooze, hint and radio, the two *_SNOOZE values decide snooze visibility, and any
    * other value keeps the layout's own visibility.
    */
   public static final String ALARM_ALERT_TYPE_FULL_SCREEN_SNOOZE = "ALARM_ALERT_TYPE_FullScreen_Snooze";

   public static final String ALARM_ALERT_TYPE_DIALOG_SNOOZE = "ALARM_ALERT_TYPE_Dialog_Snooze";

   public static final String ALARM_ALERT_TYPE_APOLOGIZE = "ALARM_ALERT_TYPE_apologize";

   public static final String ALARM_ALERT_TYPE_OK = "ALARM_ALERT_TYPE_ok";

   public static final String ALARM_ALERT_TYPE_DIALOG = "ALARM_ALERT_TYPE_Dialog";

   public static final String ALARM_ALERT_TYPE_FULL_SCREEN = "ALARM_ALERT_TYPE_FullScreen";

   /**
    * Extra key for the layout type, read in onCreate and again in onResume from the starting
    * intent.
    */
   public static final String PARAM_TYPE = "param_type";

   /**
    * Set to true by prepareIntentScreenOff, which adds no type extra, so
    * getStringExtra(PARAM_TYPE) returns null and initLayout takes its general branch without
    * changing snooze visibility.
    */
   public static final String SCREEN_OFF = "screen_off";

   public static final String TAG = AlarmAlertFullScreen.class.getSimpleName();

   /**
    * 24-hour clock in the device locale, for example 07:05, used for the time shown on the alert.
    */
   public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
                                                                   Locale.getDefault());

   /**
    * Alarm being shown; set in onCreate and replaced in onNewIntent, it supplies the id for the
    * kill check and notification cancel and is sent with every service command.
    */
   public Alarm mAlarm;

   /**
    * Parsed from the volume_button_setting preference, "0" when unset; dispatchKeyEvent reads it.
    */
   public int volumeButtonMode;

   public Window window;

   // Receives the ALARM_KILLED action from the AlarmKlaxonService
   public final BroadcastReceiver killReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent)
      {
         // Same extra key that prepareIntent and AlarmKlaxonService.sendKillBroadcast use; a
         // broadcast without it is ignored.
         Alarm receivedAlarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");
         if (receivedAlarm == null)
         {
            return;
         }
         // Only a kill for the alarm on screen closes it; passing true makes finishAlert leave the
         // notification with this alarm's id in place.
         if (mAlarm.id == receivedAlarm.id)
         {
            finishScreen(AlarmAlertFullScreen.this, true);
         }
      }
   };

   /**
    * Static route into finishAlert for the receiver; b is the ignoreNotification flag.
    */
   public static void finishScreen(
                                   AlarmAlertFullScreen alarmAlertFullScreen,
                                   boolean b)
   {
      alarmAlertFullScreen.finishAlert(b);

   }

   /**
    * Service gets the snooze command first; then the screen closes and cancels the notification
    * with mAlarm.id.
    */
   private void onSnoozeClicked(final View v)
   {
      sendSnooze();
      finishAlert(false);
   }

   /**
    * Builds the explicit intent for this activity with the layout type and alarm; the caller
    * decides how to start it.
    */
   public static Intent prepareIntent(
                                      final Context context,
                                      final Alarm alarm,
                                      final String type)
   {
      final Intent fullScreenIntent = new Intent(context,
                                                 AlarmAlertFullScreen.class);
      fullScreenIntent.putExtra(AlarmAlertFullScreen.PARAM_TYPE, type);
      fullScreenIntent.putExtra("de.innomos.alarmclock.intent.extra.alarm",
                                alarm);
      return fullScreenIntent;
   }

   /**
    * Like prepareIntent but with the SCREEN_OFF flag and no type, so the general layout is used.
    */
   public static Intent prepareIntentScreenOff(
                                               Context context,
                                               Alarm alarm)
   {
      final Intent fullScreenIntent = new Intent(context,
                                                 AlarmAlertFullScreen.class);
      fullScreenIntent.putExtra("de.innomos.alarmclock.intent.extra.alarm",
                                alarm);
      fullScreenIntent.putExtra(AlarmAlertFullScreen.SCREEN_OFF, true);

      return fullScreenIntent;
   }

   private void onDismissClicked(
                                 Button dismissButton,
                                 final View v)
   {
      // Decides by the button label: hideExtraButtons sets it to R.string.ok for the APOLOGIZE and
      // OK types, where only the klaxon is dismissed; any other label, including the snow label,
      // also stops the radio.
      boolean noRadioDismissNecessary = dismissButton.getText()
                                                     .toString()
                                                     .equals(getResources().getString(R.string.ok));
      if (!noRadioDismissNecessary)
      {
         sendDismissRadio();
      }
      sendDismissKlaxon();
      finishAlert(false);
   }

   /**
    * Opens the radio tab of the main activity for this alarm, then stops the klaxon but not the
    * radio, and closes the screen.
    */
   private void onOpenRadioClicked(final View v)
   {
      AlarmReceiver.openMainTabActivity(this,
              mAlarm,
              getString(R.string.tab_radio));
      sendDismissKlaxon();
      finishAlert(false);
   }

   @Override
   public boolean dispatchKeyEvent(final KeyEvent event)
   {
      // Both key-down and key-up reach here; acting only on ACTION_UP makes one press trigger one
      // action.
      final boolean up = event.getAction() == KeyEvent.ACTION_UP;
      final int code = event.getKeyCode();
      switch (code)
      {
         case KeyEvent.KEYCODE_VOLUME_UP:
         case KeyEvent.KEYCODE_VOLUME_DOWN:
         case KeyEvent.KEYCODE_CAMERA:
         case KeyEvent.KEYCODE_FOCUS:
         {
            if (up)
            {
               // Volume button setting: 1 snoozes, 2 dismisses, anything else does nothing
               switch (volumeButtonMode)
               {
                  // Mode 1 snoozes without finishAlert, so the screen stays open.
                  case 1:
                     sendSnooze();
                     break;
                  case 2:
                     // Mode 2 dismisses as the dismiss button does.
                     onDismissClicked(findViewById(R.id.dismiss), null);
                     break;
                  default:
                     break;
               }
            }
            // Returning true for all four keys consumes both down and up events, so the system
            // volume or camera action never runs, even in mode 0.
            return true;
         }
         default:
         {
            // All other keys keep default handling; onBackPressed blocks only the back key.
            return super.dispatchKeyEvent(event);
         }
      }
   }

   @Override
   public void onBackPressed()
   {
      // don't do anything, inhibit the button
   }

   /**
    * Closes the screen; unless ignoreNotification is true it first cancels the notification whose
    * id equals mAlarm.id.
    */
   public final void finishAlert(boolean ignoreNotification)
   {
      if (!ignoreNotification)
      {
         NotificationManager nw = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         nw.cancel(mAlarm.id);
      }
      finish();
   }

   @SuppressLint("InflateParams")
   public final void initLayout(
                                final Context context,
                                Alarm currentAlarm,
                                String type)
   {

      // Inflates a new layout and replaces the content view on each call, so texts, visibility and
      // click listeners are all set again here.
      final LayoutInflater inflater = LayoutInflater.from(context);
      final View root = inflater.inflate(R.layout.dialog_alarm, null);
      setContentView(root);

      final View containerView = findViewById(R.id.alarm_view_root);
      final Button snoozeButton = containerView.findViewById(R.id.snooze);
      final Button dismissButton = containerView.findViewById(R.id.dismiss);
      final Button openRadioButton = containerView.findViewById(R.id.open_radio);

      TextView wakeUpTextView = findViewById(R.id.clock_wake_up_time);

      // Apologize type: the snooze hint TextView is created but not attached; extra buttons are
      // hidden and the label becomes OK.
      if (ALARM_ALERT_TYPE_APOLOGIZE.equals(type))
      {
         TextView snoozeHint = new TextView(context);
         snoozeHint.setText(R.string.alarm_ringtone_reason);
         snoozeHint.setTextColor(getResources().getColor(R.color.white));
         snoozeHint.setPadding(5, 5, 5, 5);

         hideExtraButtons(containerView);
         setAlarmTitle(currentAlarm);
      }
      else if (ALARM_ALERT_TYPE_OK.equals(type))
      {
         hideExtraButtons(containerView);
         setAlarmTitle(currentAlarm);
      }
      else
      {
         setAlarmTitle(currentAlarm);

         // Snooze types: an alert URI containing "snow" or "ice" gets the close_snow_alarm label
         // with snooze and its hint hidden; any other URI shows both.
         if (ALARM_ALERT_TYPE_FULL_SCREEN_SNOOZE.equals(type)
                 || ALARM_ALERT_TYPE_DIALOG_SNOOZE.equals(type))
         {
            if (currentAlarm.alert.toString().contains("snow")
                    || (currentAlarm.alert.toString().contains("ice")))
            {
               dismissButton.setText(R.string.close_snow_alarm);
               snoozeButton.setVisibility(View.GONE);
               containerView.findViewById(R.id.snooze_hint)
                            .setVisibility(View.GONE);
            }
            else
            {
               snoozeButton.setVisibility(View.VISIBLE);
               containerView.findViewById(R.id.snooze_hint)
                            .setVisibility(View.VISIBLE);
            }

         }

      }

      // Shows the clock time when the layout was built, not the alarm time; an onResume at 06:31
      // shows 06:31.
      Date date = new Date();
      wakeUpTextView.setText(timeFormat.format(date));
      // Set the focus to Snooze button for discoverability of non-touch-screen
      // devices.
      snoozeButton.requestFocus();
      // Listeners are set after the branches; dismiss captures dismissButton so onDismissClicked
      // reads the label chosen above.
      snoozeButton.setOnClickListener(v -> onSnoozeClicked(v));
      dismissButton.setOnClickListener(v -> onDismissClicked(dismissButton, v));
      openRadioButton.setOnClickListener(v -> onOpenRadioClicked(v));

   }

   @Override
   public void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      Intent intent = getIntent();
      mAlarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                                                                              this);
      // Integer.parseInt throws on a stored value that is not a number; "1" means snooze and "2"
      // means dismiss.
      volumeButtonMode = Integer.parseInt(prefs.getString("volume_button_setting",
                                                          "0"));
      // requestWindowFeature must run before setContentView, which initLayout calls at the end of
      // onCreate.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // From API 27 the activity itself asks to show over the lock screen and wake the screen;
      // older versions use window flags, and only that path also keeps the screen on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
      {
         setShowWhenLocked(true);
         setTurnScreenOn(true);
         KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
         keyguardManager.requestDismissKeyguard(this,
                                                null);
      }
      else
      {
         window = getWindow();
         window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
         window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
         window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      }

      // Registered before the layout is built and unregistered in onDestroy; the filter action
      // matches the first broadcast of AlarmKlaxonService.sendKillBroadcast.
      registerReceiver(killReceiver,
                       new IntentFilter("de.innomos.alarmclock.alarm_killed"));

      initLayout(this,
                 mAlarm,
                 intent.getStringExtra(PARAM_TYPE));
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Unregister the receivers.
      unregisterReceiver(killReceiver);
   }

   @Override
   public void onNewIntent(final Intent intent)
   {
      super.onNewIntent(intent);
      // Only the alarm and title change; getIntent() still returns the starting intent, so
      // onResume keeps rebuilding with the first layout type.
      mAlarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");
      setAlarmTitle(mAlarm);
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Adds the legacy lock-screen flags on every API level, then rebuilds the layout, which
      // resets the shown time and button setup.
      window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
      window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
      window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

      initLayout(this,
                 mAlarm,
                 getIntent().getStringExtra(PARAM_TYPE));

   }

   public final void setAlarmTitle(Alarm currentAlarm)
   {
      // Title comes from the alarm's label or its default text.
      String label = currentAlarm.getLabelOrDefault(this);
      TextView wakeupText = findViewById(R.id.alertTitle);
      wakeupText.setText(label);
   }

   public void sendDismissKlaxon()
   {
      // The service is started as a foreground service; it calls startForeground in its onCreate,
      // as Android O and later require. Each command intent comes from sendActionIntent, which
      // carries mAlarm and the action.
      ContextCompat.startForegroundService(this, AlarmKlaxonService.sendActionIntent(this,
              mAlarm,
              AlarmKlaxonService.ACTION_DISMISS_ALARM));
   }

   public void sendDismissRadio()
   {
      ContextCompat.startForegroundService(this, AlarmKlaxonService.sendActionIntent(this,
              mAlarm,
              AlarmKlaxonService.ACTION_DISMISS_RADIO));
   }

   public void sendSnooze()
   {
      ContextCompat.startForegroundService(this, AlarmKlaxonService.sendActionIntent(this,
              mAlarm,
              AlarmKlaxonService.ACTION_SNOOZE));
   }

   /**
    * The OK label set here is what onDismissClicked reads to skip dismissing the radio.
    */
   public final void hideExtraButtons(View containerView)
   {
      containerView.findViewById(R.id.snooze_hint).setVisibility(View.GONE);
      containerView.findViewById(R.id.snooze).setVisibility(View.GONE);
      containerView.findViewById(R.id.open_radio).setVisibility(View.GONE);
      containerView.findViewById(R.id.spacer_view_2).setVisibility(View.GONE);

      Button dismissButton = containerView.findViewById(R.id.dismiss);
      dismissButton.setText(R.string.ok);
   }

   /**
    * Static access to the log tag for callers.
    */
   public static String getTag()
   {
      return TAG;
   }

}
