/*
 * Shows a live analog and digital clock, the list of stored alarms, and a night mode that reduces
 * the screen to a summary of the next upcoming alarm. onCreateView calls initComponents, which
 * binds the views, opens the alarms cursor used by the list adapter, and starts a background
 * thread that posts tickRunnable to the handler once a second. onDestroyView interrupts that
 * thread and removes queued ticks. The contrast toggle sets nightMode and calls applyNightMode,
 * which swaps visibility and drawables. Alarms are edited in SetAlarm: request code 2 is used for
 * a newly inserted alarm and 3 for an existing one, and onActivityResult refreshes the list or the
 * night-mode summary from the returned extras.
 */
package de.telbevex.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;

import de.telbevex.android.R;
import de.telbevex.android.alarmclock.Alarm;
import de.telbevex.android.alarmclock.AlarmTimeAdapter;
import de.telbevex.android.alarmclock.Alarms;
import de.telbevex.android.alarmclock.DigitalClock;
import de.telbevex.android.alarmclock.SetAlarm;
import de.telbevex.android.notification.Events;
import de.telbevex.android.ui.activity.MainActivity;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ClockFragment extends Fragment implements AdapterView.OnItemClickListener  {

    // button landmark
    public Button helpButton;
    public ImageButton emailButton;
    public Context hostContext;
    public ImageButton preferencesButton;
    public View preferencesSeparator;
    public View contrastSeparator;
    public View preferencesLayout;

    public boolean nightMode;
    public View rootView;

    // clock face landmarks
    public TextView clockTime;
    public TextView clockTimeSec;
    public ImageView secondHand;
    public ImageView clockForeground;
    public ImageView clockBackground;

    public TextView otherAlarmsText;

    /**
     * Prints 24-hour hours and minutes only; seconds are shown separately in clockTimeSec.
     */
    public DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment; tick updates touch views, so they must run there.
     */
    public Handler handler = new Handler();
    /**
     * Set in initComponents for each created view and cleared in onDestroyView after interrupting
     * it.
     */
    private Thread tickerThread;

    public RelativeLayout nextAlarmContainer;
    public ListView alarmsList;
    public FloatingActionButton addButton;

    /**
     * Recomputed through Alarms.calculateNextAlert in several methods; the next-alarm click
     * listener reads it at click time, so it always uses the latest value.
     */
    public Alarm nextAlarm;
    public Cursor alarmsCursor;
    public AlarmTimeAdapter alarmAdapter;

    public ClockFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // This local shadows the rootView field; the field is assigned inside initComponents.
        View rootView = inflater.inflate(R.layout.fragment_clock, container, false);
        // Must be set before initComponents, which uses it to open the alarms cursor and build the
        // adapter.
        hostContext = getActivity();
        initComponents(rootView);

        return rootView;
    }

    /**
     * The event is posted before either branch, so listeners learn the new mode whether it is
     * turned on or off; night mode then fills the next-alarm summary through updateNextAlarmInfo.
     */
    public final void applyNightMode() {
        EventBus.getDefault().post(new Events.NightMode(nightMode));
        if (nightMode) {
            helpButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            preferencesButton.setVisibility(View.GONE);
            contrastSeparator.setVisibility(View.GONE);
            preferencesSeparator.setVisibility(View.GONE);
            preferencesLayout.setBackgroundResource(R.color.night_grey);
            rootView.setBackgroundResource(R.color.night_grey);

            clockTimeSec.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            // With no drawable there is nothing to rotate; tickRunnable also skips the animation
            // while nightMode is set.
            secondHand.setImageDrawable(null);
            clockBackground.setImageDrawable(getResources().getDrawable(R.drawable.clock_dark_background));
            clockForeground.setImageDrawable(getResources().getDrawable(R.drawable.clock_dark_foreground));
            alarmsList.setVisibility(View.GONE);
            updateNextAlarmInfo();
        } else {
            emailButton.setVisibility(View.VISIBLE);
            helpButton.setVisibility(View.VISIBLE);
            preferencesButton.setVisibility(View.VISIBLE);
            contrastSeparator.setVisibility(View.VISIBLE);
            preferencesSeparator.setVisibility(View.VISIBLE);
            preferencesLayout.setBackgroundResource(R.color.light_grey);
            rootView.setBackgroundResource(R.color.light_grey);
            clockTimeSec.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            secondHand.setImageDrawable(getResources().getDrawable(R.drawable.clock_second));
            clockBackground.setImageDrawable(getResources().getDrawable(R.drawable.clock_background));
            clockForeground.setImageDrawable(getResources().getDrawable(R.drawable.clock_foreground));
            alarmsList.setVisibility(View.VISIBLE);
            // The next-alarm summary and the count of other alarms are only shown in night mode.
            nextAlarmContainer.setVisibility(View.GONE);
            otherAlarmsText.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty string hides the line rather than showing an empty label.
     */
    public final void showAlarmInfo(String info) {
        TextView alarmInfo = (TextView) nextAlarmContainer.findViewById(R.id.info_alarm);
        if (info == null || info.length() == 0) {
            alarmInfo.setVisibility(View.GONE);
        } else {
            alarmInfo.setText(info);
            alarmInfo.setVisibility(View.VISIBLE);
        }
    }

    public final void showAlarmState(boolean enabled) {
        TextView alarmState = (TextView) nextAlarmContainer.findViewById(R.id.alarm_state);
        alarmState.setText(enabled ? R.string.on : R.string.off);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Launch settings activity
        Intent i = new Intent(hostContext, SetAlarm.class);
        // The adapter row id is narrowed from long to int and used as the alarm id.
        i.putExtra("de.innomos.alarmclock.alarm_id", (int) id);
        // Request code 3 marks an edit of an existing alarm; onActivityResult handles it.
        startActivityForResult(i, 3);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on every result, whatever the request code; the cast assumes the host activity is
        // MainActivity.
        if (ContextCompat.checkSelfPermission(hostContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ((MainActivity)getActivity()).requestPhonePermissionIfNeeded();
        }
        switch (requestCode) {
        // New alarm: RESULT_OK refreshes the list; any other result carrying an id deletes the row
        // that launchAddAlarmActivity inserted before opening the editor, then requeries the
        // cursor.
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                alarmAdapter.notifyDataSetChanged();
            } else if (data != null) {
                int alarmId = data.getIntExtra("de.innomos.alarmclock.alarm_id", -1);
                if (alarmId != -1) {
                    Alarms.deleteAlarm(hostContext, alarmId);
                    alarmsCursor.requery();
                }
            }
            break;
        // Existing alarm: an enabled alarm with changes refreshes the list and, in night mode, the
        // summary; if the edited alarm is the next one, its info line is overwritten with the
        // returned repeat string. An alarm switched off that has repeat days opens the
        // confirmation dialog instead.
        case 3:
            if (resultCode == Activity.RESULT_OK && data != null) {
                int alarmId = data.getIntExtra("de.innomos.alarmclock.alarm_id", -1);
                String alarmDaysOfWeek = data.getStringExtra("repeat");
                boolean hasChanged = data.getBooleanExtra("changed", false);
                boolean alarmIsEnabled = data.getBooleanExtra("enabled", false);
                boolean alarmWasDisabled = data.getBooleanExtra("was_disabled", false);
                if (alarmIsEnabled) {
                    if (hasChanged) {
                        alarmAdapter.notifyDataSetChanged();
                        if (nightMode) {
                            setDarkDataAlarm();
                            if (nextAlarm != null && nextAlarm.id == alarmId) {
                                showAlarmInfo(alarmDaysOfWeek);
                                showAlarmState(alarmIsEnabled);
                            }
                        }
                    }
                } else if (alarmWasDisabled && alarmId != -1 && alarmDaysOfWeek != null && !alarmDaysOfWeek.equals("")) {
                    showDisableRepeatDialog(alarmId, alarmDaysOfWeek);
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-posts the current mode on every resume, not only when the toggle changes it.
        EventBus.getDefault().post(new Events.NightMode(nightMode));
    }

    @Override
    public void onDestroyView() {
        // Interrupting ends SecondTicker's loop; removing callbacks drops ticks already queued, so
        // none touch views after they are destroyed.
        if (tickerThread != null) {
            tickerThread.interrupt();
            tickerThread = null;
        }
        handler.removeCallbacks(tickRunnable);
        super.onDestroyView();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        // The row id of the long-pressed list item serves as the alarm id.
        final int alarmId = (int) info.id;

        switch (item.getItemId()) {

        case R.id.delete_alarm:

            new AlertDialog.Builder(hostContext).setTitle(getString(R.string.delete_alarm))
                    .setMessage(getString(R.string.delete_alarm_confirm))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Alarms.deleteAlarm(hostContext, alarmId);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();

            return true;

        case R.id.enable_alarm:

            // Reads the alarm at the pressed position to learn its current enabled flag, then
            // stores the opposite; the toast appears only when the alarm was off and is being
            // switched on.
            final ListView list = (ListView) alarmsList;
            final Cursor c = (Cursor) list.getAdapter().getItem(
                    info.position);
            final Alarm alarm = new Alarm(c);

            Alarms.enableAlarm(hostContext, alarm.id, !alarm.enabled);
            if (!alarm.enabled) {
                SetAlarm.popAlarmSetToast(hostContext, alarm.hour, alarm.minutes, alarm.daysOfWeek);
            }

            return true;

        default:
            return super.onContextItemSelected(item);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);

        final ListView list = (ListView) alarmsList;
        final Cursor c = (Cursor) list.getAdapter().getItem(
                ((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        final Alarm alarm = new Alarm(c);

        nextAlarm = Alarms.calculateNextAlert(hostContext);

        final Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, alarm.hour);
        now.set(Calendar.MINUTE, alarm.minutes);

        // The menu is inflated with the enable title; for an enabled alarm it is relabelled,
        // matching the toggle in onContextItemSelected.
        if (alarm.enabled) {
            menu.findItem(R.id.enable_alarm).setTitle(R.string.disable_alarm);
        }
    }

    /**
     * With no alarms nothing changes. With two alarms the singular text is shown; with more, the
     * count excludes the next alarm, e.g. 4 alarms gives "3". The summary is then filled by
     * setDarkDataAlarm.
     */
    public final void updateNextAlarmInfo() {
        if (alarmsCursor.getCount() > 0) {
            if (alarmsCursor.getCount() > 1) {
                otherAlarmsText.setVisibility(View.VISIBLE);
                if (alarmsCursor.getCount() == 2) {
                    otherAlarmsText.setText(getResources().getString(R.string.another_alarm));
                } else {
                    otherAlarmsText.setText(getResources().getString(R.string.other_alarms,
                            String.valueOf(alarmsCursor.getCount() - 1)));
                }
            }
            nextAlarm = Alarms.calculateNextAlert(hostContext);
            setDarkDataAlarm();
        }
    }

    /**
     * Hides the container and the other-alarms text when no next alert exists. Otherwise it shows
     * the alarm's hour and minute on today's date in a non-live DigitalClock, its repeat text and
     * on/off state, and makes the container open SetAlarm with request code 3.
     */
    public void setDarkDataAlarm() {
        nextAlarm = Alarms.calculateNextAlert(hostContext);
        if (nextAlarm != null) {
            nextAlarmContainer.setVisibility(View.VISIBLE);
            DigitalClock digitalClock = (DigitalClock) nextAlarmContainer
                    .findViewById(R.id.digitalClock);
            digitalClock.setLive(false);
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, nextAlarm.hour);
            c.set(Calendar.MINUTE, nextAlarm.minutes);
            digitalClock.updateTime(c);
            showAlarmInfo(nextAlarm.daysOfWeek.toString(hostContext, false));
            showAlarmState(nextAlarm.enabled);

            nextAlarmContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launch SetAlarm for this alarm.
                    Intent i = new Intent(hostContext, SetAlarm.class);
                    i.putExtra("de.innomos.alarmclock.alarm_id", nextAlarm.id);
                    startActivityForResult(i, 3);
                }
            });
        } else {
            nextAlarmContainer.setVisibility(View.GONE);
            otherAlarmsText.setVisibility(View.GONE);
        }
    }

    /**
     * The button labelled cancel re-enables the alarm and requeries the cursor; the button
     * labelled disable leaves it off and only refreshes the next-alarm summary.
     */
    public final void showDisableRepeatDialog(final int alarmId, String daysOfWeek) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
        builder.setMessage(getString(R.string.alarm_disable_repeat_alarm_warning,daysOfWeek));
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Alarms.enableAlarm(hostContext, alarmId, true);
                alarmsCursor.requery();
            }
        });
        builder.setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateNextAlarmInfo();
            }
        });
        builder.show();
    }

    public final void initComponents(View rootView) {
        // Each newly created view starts in day mode; the toggle's listener is attached later in
        // this method.
        nightMode = false;
        this.rootView = rootView;
        helpButton = (Button) rootView.findViewById(R.id.help);
        emailButton = (ImageButton) rootView.findViewById(R.id.email);
        preferencesSeparator = rootView.findViewById(R.id.preferences_separator);
        contrastSeparator = rootView.findViewById(R.id.contrast_separator);
        preferencesLayout = rootView.findViewById(R.id.preferences_layout);
        ToggleButton contrast = (ToggleButton) rootView.findViewById(R.id.contrast);
        preferencesButton = (ImageButton) rootView.findViewById(R.id.preferences);

        clockTime = (TextView)rootView.findViewById(R.id.clock_time);
        clockTimeSec = (TextView)rootView.findViewById(R.id.clock_time_sec);
        secondHand = (ImageView)rootView.findViewById(R.id.clock_img_sec);
        clockForeground = (ImageView)rootView.findViewById(R.id.clock_foreground);
        clockBackground = (ImageView)rootView.findViewById(R.id.clock_background);

        nextAlarmContainer = (RelativeLayout) rootView.findViewById(R.id.next_alarm_container);
        otherAlarmsText = (TextView) rootView.findViewById(R.id.other_alarms);

        alarmsList = (ListView) rootView.findViewById(R.id.alarms_list);
        // One cursor per created view, shared by the adapter, updateNextAlarmInfo and the requery
        // calls after deletes and re-enables.
        alarmsCursor = Alarms.getAlarmsCursor(hostContext, hostContext.getContentResolver());

        alarmAdapter = new AlarmTimeAdapter(hostContext, alarmsCursor);

        alarmsList.setAdapter(alarmAdapter);
        alarmsList.setVerticalScrollBarEnabled(true);
        alarmsList.setOnItemClickListener(this);
        // Lets onCreateContextMenu and onContextItemSelected handle long presses on list rows.
        alarmsList.setOnCreateContextMenuListener(this);

        contrast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nightMode = isChecked;
                applyNightMode();
            }
        });

        addButton = (FloatingActionButton) rootView.findViewById(R.id.fab_add);
        addButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);

        // One ticker thread per created view; it runs until interrupted when the view is destroyed.
        SecondTicker secondTicker = new SecondTicker();
        tickerThread = new Thread(secondTicker);
        tickerThread.start();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fab_add) {
                // Without write-settings access no alarm is inserted; the user is sent to grant it
                // instead.
                if (Alarms.hasAccessToSettings(hostContext)) {
                    launchAddAlarmActivity();
                } else {
                    requestAccessToSettings();
                }
            } else if (v.getId() == R.id.help) {
                try {
                    // Opens the help URL in any app that can view it; if none exists, the failure
                    // is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hostContext.getString(R.string.alarm_clock_help_url)));
                    hostContext.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Log.w(TAG, "open url " + hostContext.getString(R.string.alarm_clock_help_url), exception);
                }
            }
        }
    };

    public void requestAccessToSettings() {
        // Below API 23 this does nothing, because Settings.System.canWrite and the management
        // screen exist only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(hostContext)) {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI opens the write-settings screen for this app.
                i.setData(Uri.parse("package:" + hostContext.getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostContext.startActivity(i);
                Toast.makeText(hostContext, getResources().getString(R.string.settings_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void launchAddAlarmActivity() {
        final Calendar calendar = Calendar.getInstance();
        // New alarms are preset five minutes ahead; Calendar rolls over hours and days, so 23:58
        // gives hour 0 and minute 3.
        calendar.add(Calendar.MINUTE, 5);
        final Uri uri = Alarms.addAlarmWithTime(hostContext, hostContext.getContentResolver(),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // The new id is the second path segment of the returned content URI, parsed as an int; a
        // non-numeric segment throws NumberFormatException.
        String newAlarmId = uri.getPathSegments().get(1);
        int newAlarmIdInteger = (int)(Integer.parseInt(newAlarmId));
        launchSetAlarm(hostContext, newAlarmIdInteger);
    }

    private void launchSetAlarm(Context context, int alarmId) {
        final Intent intent = new Intent(context, SetAlarm.class);
        intent.putExtra("de.innomos.alarmclock.alarm_id", alarmId);
        intent.putExtra("de.innomos.alarmclock.is_new", true);
        // Request code 2 together with the is_new extra lets onActivityResult delete the inserted
        // row when editing is not confirmed.
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private static final String TAG = "ContentValues";

    /**
     * Runs on the handler's thread. Seconds are zero-padded, so 7 prints "07 sec". The hand turns
     * 6 degrees per second about its center, from the previous second's angle to the current one:
     * at 15 s it goes from 84 to 90 degrees, and at 0 s from -6 to 0. The animation is linear over
     * 1000 ms and fillAfter keeps the final angle. Exceptions are swallowed so that one failed
     * tick does not affect later ones.
     */
    public Runnable tickRunnable = new Runnable() {
        public void run() {
            try {
                final DateTime now = DateTime.now();
                final int secondsOfMinute = now.get(DateTimeFieldType.secondOfMinute());
                clockTime.setText(timeFormatter.print(now));
                String infoSec = (secondsOfMinute < 10 ? "0" : "") + secondsOfMinute + " sec";
                clockTimeSec.setText(infoSec);
                if (!nightMode) {
                    RotateAnimation animation = new RotateAnimation(6 * (secondsOfMinute - 1),
                            6 * secondsOfMinute, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(1000);
                    animation.setFillAfter(true);
                    secondHand.startAnimation(animation);
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * Posts one tick and then sleeps for a second until interrupted, so ticks are not aligned to
     * second boundaries. An interrupt during sleep clears the flag, which is why the catch sets it
     * again to end the loop.
     */
    public class SecondTicker implements Runnable {
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted()){
                try {
                    handler.post(tickRunnable);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    Log.e(TAG, "Error is " + e.toString());
                }
            }
        }
    }

}
