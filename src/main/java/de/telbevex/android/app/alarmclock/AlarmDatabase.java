/*
 * Stores alarms through a content provider, keeps the snooze state in the "AlarmClock" shared
 * preferences, and schedules one broadcast to AlarmReceiver through AlarmManager. Most changes
 * (setEnabled, delete, clear, insert, updateSnooze, setRepeatingFired) end by calling
 * setNextAlert. That method first tries the stored snooze; otherwise it picks the earliest enabled
 * alarm via calculateNextAlert and hands it to scheduleAlarm, or calls cancelAlarmAlert when there
 * is none. One-shot alarms keep an absolute alarmtime, while repeating ones store 0 and are
 * recomputed by calculateAlarm each time. updateSnooze writes the snooze id, time and count, and
 * clearSnoozePreference removes them together.
 */
package de.telbevex.android.app.alarmclock;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;
import android.text.format.DateFormat;

import de.telbevex.android.alarmclock.AlarmsCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helper methods for storing, scheduling and snoozing alarms.
 */
public class AlarmDatabase {

    /**
     * Extra that carries the alarm as marshalled Parcel bytes, written by scheduleAlarm so the
     * receiver gets the whole alarm in the broadcast.
     */
    public static final String ALARM_RAW_DATA = "de.innomos.alarmclock.intent.extra.alarm_raw";
    public static final String ALARM_INTENT_EXTRA =
            "de.innomos.alarmclock.intent.extra.alarm";
    public static final String ALARM_KILLED = "de.innomos.alarmclock.alarm_killed";
    public static final String ALARM_KILLED_TIMEOUT = "de.innomos.alarmclock.alarm_killed_timeout";
    public static final String ALARM_ID = "de.innomos.alarmclock.alarm_id";
    public static final String ALARM_IS_RADIO_SERVICE_PLAYING = "de.innomos.alarmclock.radio_is_playing";
    public static final String CANCEL_SNOOZE = "de.innomos.alarmclock.cancel_snooze";
    public static final String ALARM_ALERT_SILENT = "de.innomos.alarmclock.silent";
    public static final String ALARM_NEWLY_CREATED = "de.innomos.alarmclock.is_new";
    /**
     * SNOW_ALARM and ALARM_ALERT_ACTION are the two actions scheduleAlarm uses; because the
     * actions differ, the two PendingIntents are distinct even though both use request code 0.
     */
    public static final String SNOW_ALARM_ALERT_ACTION = "de.innomos.alarmclock.snow_alarm_alert";
    public static final String SNOW_ALARM = "snow_alarm";
    public static final String ALARM_ALERT_ACTION = "de.innomos.alarmclock.ALARM_ALERT";

    public static boolean dbHasBeenUpdated;

    /**
     * Pattern gives 24-hour time followed by day-month-year, in the default locale taken when the
     * class loads.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault());

    /**
     * The snooze id is also used as the notification id, so the snooze notification is cancelled
     * before the three snooze keys are removed; commit writes synchronously, so readers that
     * follow see the keys gone.
     */
    public static void clearSnoozePreference(final Context context, final SharedPreferences prefs) {
        final int alarmId = prefs.getInt("de.innomos.alarmclock.snooze_id", -1);

        if (alarmId != -1) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alarmId);
        }
        int snId = prefs.getInt("de.innomos.alarmclock.snooze_id", -1);
        long snCnt = prefs.getLong("de.innomos.alarmclock.snooze_count", -1L);

        final SharedPreferences.Editor ed = prefs.edit();
        ed.remove("de.innomos.alarmclock.snooze_id");
        ed.remove("de.innomos.alarmclock.snooze_time");
        ed.remove("de.innomos.alarmclock.snooze_count");
        ed.commit();

        String.format("clearSnoozePreference for id=%d, had counter=%d", snId, snCnt);
    }

    /**
     * Adds a new enabled alarm at 8:00 to the Alarms content provider.
     *
     * @return Uri of the inserted alarm.
     */
    public static Uri addAlarm(final Context context, final ContentResolver contentResolver) {
        // Defaults to 08:00.
        return addAlarm(context, contentResolver, 8, 0);
    }

    /**
     * Adds a new enabled alarm at the given time to the Alarms
     * content provider.
     *
     * @return Uri of the inserted alarm.
     */
    public static Uri addAlarm(final Context context, final ContentResolver contentResolver, final int hours, final int minutes) {
        // Only hour, minutes and enabled are written here; the provider fills the remaining
        // columns of the new row.
        final ContentValues values = new ContentValues();
        values.put("hour", hours);
        values.put("minutes", minutes);
        values.put("enabled", 1);

        return contentResolver.insert(Alarm.Columns.getContentUri(context), values);
    }

    /**
     * Cancelling needs a PendingIntent that matches the scheduled one by action, class and request
     * code; extras are not compared, so the alarm data does not need rebuilding. Both the normal
     * and the snow action are cancelled, because either one may be pending.
     */
    public static void cancelAlarmAlert(final Context context) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ALARM_ALERT_ACTION);
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
        Intent snowIntent = new Intent(SNOW_ALARM);
        snowIntent.setClass(context, AlarmReceiver.class);
        am.cancel(PendingIntent.getBroadcast(context, 0, snowIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Resets the next-alarm text in system settings, since nothing is scheduled any more.
        updateNextAlarmSetting(context, "");
    }

    /**
     * The id must name a stored alarm, because updateAlarmEnabled dereferences what getAlarm
     * returns, and getAlarm returns null for an unknown id.
     */
    public static void setAlarmEnabledById(final Context context, final int id, boolean enabled) {
        updateAlarmEnabled(context, getAlarm(context, context.getContentResolver(), id), enabled);
    }

    /**
     * Returns the next time at the given hour and minute that matches
     * the repeat days.
     */
    public static Calendar calculateAlarm(final int hour, final int minutes, final Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        final int nowHour = c.get(Calendar.HOUR_OF_DAY);
        final int nowMinute = c.get(Calendar.MINUTE);

        // A time equal to the current minute counts as past, so it rolls to tomorrow. For example,
        // at 14:30 a 07:00 or a 14:30 request moves to the next day, while 14:31 stays today.
        if ((hour < nowHour) || ((hour == nowHour) && (minutes <= nowMinute))) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // After the time is fixed, the number of days getNextAlarm returns for this calendar is
        // added, but only when it is positive; a result of 0 keeps the date as it is.
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }

        return c;
    }

    /**
     * Finds the enabled alarm that fires next; expired one-time alarms are disabled.
     *
     * @param context application context
     */
    public static Alarm calculateNextAlert(final Context context) {
        // Starts at Long.MAX_VALUE so the first enabled alarm always wins; on equal times the
        // earlier row is kept, because the comparison is strict.
        long minTime = Long.MAX_VALUE;
        final long now = System.currentTimeMillis();
        Alarm alarm = null;

        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = queryEnabledAlarms(context, contentResolver);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Alarm temp = new Alarm(cursor);
                    // A stored time of 0 marks a repeating alarm, so its next occurrence is
                    // computed now. The snow time is used only when the type is positive and both
                    // snow hour and snow minutes are above 0.
                    if (temp.time == 0) {
                        if (temp.snowAlarmType > 0 && (temp.snowAlarmHour > 0 && temp.snowAlarmMinutes > 0)) {
                            temp.time = calculateAlarm(temp.snowAlarmHour, temp.snowAlarmMinutes, temp.daysOfWeek).getTimeInMillis();
                        } else {
                            temp.time = calculateAlarm(temp.hour, temp.minutes, temp.daysOfWeek).getTimeInMillis();
                        }
                    } else if (temp.time <= now) {
                        updateAlarmEnabled(context, temp, false);
                        continue;
                    }
                    if (temp.time < minTime) {
                        minTime = temp.time;
                        alarm = temp;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return alarm;
    }

    /**
     * The alarm must not be null. Enabling rewrites alarmtime because the stored value may be
     * stale. A one-shot alarm gets its next occurrence and a repeating one gets 0. Disabling
     * also ends the alarm's snooze, so the snooze does not ring a disabled alarm.
     */
    public static void updateAlarmEnabled(Context context, Alarm alarm, boolean enabled) {
        // Only enabled and, when enabling, alarmtime are put into values, so the update leaves
        // every other column as it is.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);

        /* If we are enabling the alarm, calculate alarm time since the time
         * value in Alarm may be old. */
        if (enabled) {
            long alarmTime = 0;
            if (!alarm.daysOfWeek.isRepeatSet()) {
                Calendar c = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek);
                alarmTime = c.getTimeInMillis();
            }
            values.put("alarmtime", alarmTime);
        } else {
            disableSnoozeAlert(context, alarm.id);
        }
        contentResolver.update(ContentUris.withAppendedId(Alarm.Columns.getContentUri(context), alarm.id),
                values, null, null);

    }

    /**
     * Removes an existing Alarm.  If this alarm is snoozing, disables
     * snooze.  Sets next alert.
     */
    public static void delete(final Context context, final int alarmId) {
        final ContentResolver contentResolver = context.getContentResolver();

        // The snooze is cleared before the row is deleted and before setNextAlert runs, so
        // setNextAlert does not find a snooze id for a row that is gone.
        disableSnoozeAlert(context, alarmId);

        // The row is chosen by the id in the URI, so no selection is needed.
        contentResolver.delete(ContentUris.withAppendedId(Alarm.Columns.getContentUri(context), alarmId), "", null);

        setNextAlert(context, false);
    }

    /**
     * Disable all alarms that don't repeat and expired already
     */
    public static void disableExpiredAlarms(final Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cur = queryEnabledAlarms(context, contentResolver);
        long now = System.currentTimeMillis();

        if (cur.moveToFirst()) {
            do {
                Alarm alarm = new Alarm(cur);
                // A time of 0 means it does not repeat
                if (alarm.time != 0 && alarm.time < now) {
                    String.format("** DISABLE %s now %s set %d", "" + alarm.id, "" + now, alarm.time);
                    // Uses a strict comparison, so an alarm whose time equals now stays enabled
                    // here, while calculateNextAlert's <= would disable it.
                    updateAlarmEnabled(context, alarm, false);
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * Disables snooze.  Resets snooze prefs.
     */
    public static long disableSnoozeAlert(final Context context, final int id) {
        // Returns -1 when no snooze is stored. When the snooze belongs to another alarm it also
        // returns -1 and leaves that snooze in place. Otherwise it returns the stored count (or -1
        // if none) and clears the snooze; restoreSnoozeRepeatCount can later write such a count
        // back.
        SharedPreferences prefs = context.getSharedPreferences
                ("AlarmClock", 0);
        int snoozeAlarmId = prefs.getInt("de.innomos.alarmclock.snooze_id", -1);
        if (snoozeAlarmId == -1) {
            return -1;
        }
        long snoozeCounter = -1;
        if (snoozeAlarmId == id) {
            snoozeCounter = prefs.getLong("de.innomos.alarmclock.snooze_count", -1L);
            clearSnoozePreference(context, prefs);
        }
        return snoozeCounter;
    }

    public static void scheduleAlarm(final Context context, Alarm alarm, boolean enabled) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is flattened into a Parcel so its bytes can ride in the broadcast extra; the
        // Parcel is recycled only at the end, after both marshall calls that may read it.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        Calendar dbg = Calendar.getInstance();
        dbg.setTimeInMillis(alarm.time);

        Intent intent = null;
        // The snow action is used only for an alarm with snow settings when the flag is false. The
        // snooze paths pass true (setSnoozedAlarm directly, updateSnooze through setNextAlert), so
        // a snoozed alarm always goes out as a normal alert.
        if (alarm.snowAlarmType > 0 && (alarm.snowAlarmHour > 0 && alarm.snowAlarmMinutes > 0) && !enabled) {
            intent = new Intent(SNOW_ALARM);
            intent.setClass(context, AlarmReceiver.class);
            intent.putExtra(ALARM_RAW_DATA, out.marshall());

            // FLAG_CANCEL_CURRENT replaces any pending broadcast with the same action, so each
            // action has at most one alarm scheduled.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String.format("****** SNOW WAKE UP %s atTime %s", "" + alarm.id, "" + formatDayAndTime(context, dbg));
            // Both branches fire at alarm.time; dbg is a Calendar set to that same instant, here
            // used directly and in the other branch only for the display string.
            AlarmsCompat.INSTANCE.setExact(am, AlarmManager.RTC_WAKEUP, dbg.getTimeInMillis(), sender);
        } else {
            intent = new Intent(ALARM_ALERT_ACTION);
            intent.setClass(context, AlarmReceiver.class);
            intent.putExtra(ALARM_RAW_DATA, out.marshall());

            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmsCompat.INSTANCE.setExact(am, AlarmManager.RTC_WAKEUP, alarm.time, sender);

            String.format("****** NORMAL ALERT %s atTime %s", "" + alarm.id, "" + formatDayAndTime(context, dbg));
        }

        // The system next-alarm text is set to the day and time of whatever was just scheduled.
        updateNextAlarmSetting(context, formatDayAndTime(context, dbg));

        out.recycle();
    }

    /**
     * Enables or disables an alarm and sets the next alert.
     */
    public static void setEnabled(final Context context, final int id, boolean enabled) {
        setAlarmEnabledById(context, id, enabled);
        setNextAlert(context, false);
    }

    /**
     * Returns true only when a snooze id is stored and that alarm still exists; in that case the
     * alarm is rescheduled at the stored snooze time instead of its own time. If the alarm is
     * gone, it returns false and setNextAlert falls back to the normal calculation.
     */
    public static boolean setSnoozedAlarm(final Context context) {
        // attempt to restore from snooze value

        boolean hasSnooze = false;
        boolean calculate = true;
        SharedPreferences prefs = context.getSharedPreferences
                ("AlarmClock", 0);
        int alarmId = prefs.getInt("de.innomos.alarmclock.snooze_id", -1);

        if (alarmId != -1) {
            long timeInMillis = prefs.getLong("de.innomos.alarmclock.snooze_time", -1L);
            hasSnooze = true;

            Alarm alarm = getAlarm(context, context.getContentResolver(), alarmId);
            if (alarm != null) {
                calculate = false;
                alarm.time = timeInMillis;
                scheduleAlarm(context, alarm, true);
            }
        }

        return (hasSnooze && !calculate);
    }

    public static String formatTime(final Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = calculateAlarm(hour, minute, daysOfWeek);
        return formatTime(context, c);
    }

    public static String formatDayAndTime(final Context context, Calendar c) {
        // Picks a day-plus-time pattern from the device's 24-hour setting; a null calendar yields
        // an empty string.
        String format = is24HourFormat(context) ? "E k:mm" : "E h:mm aa";
        return (c == null) ? "" : (String) DateFormat.format(format, c);
    }

    public static Cursor getActiveAlarmsCursor(final Context context, final ContentResolver contentResolver) {
        // Like queryEnabledAlarms, but sorted by hour and then minutes; callers own the cursor and
        // must close it.
        return contentResolver.query(Alarm.Columns.getContentUri(context), Alarm.Columns.projection, "enabled=1", null, "hour, minutes ASC");
    }

    public static Alarm getAlarm(final Context context, final ContentResolver contentResolver, final int alarmId) {
        // The alarm id is appended to the content URI, so the cursor holds at most the one
        // matching row, and the alarm stays null when there is none.
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.Columns.getContentUri(context), alarmId),
                Alarm.Columns.projection, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    public static Alarm getAlarm(final Context context, final int alarmId) {
        return getAlarm(context, context.getContentResolver(), alarmId);
    }

    /**
     * Deletes every stored alarm and cancels the pending alert.
     */
    public static void clear(final Context context) {
        // Clears the snooze first; with every row deleted, setNextAlert finds no alarm and cancels
        // any pending alert.
        clearSnoozePreference(context, context.getSharedPreferences("AlarmClock", 0));
        context.getContentResolver().delete(Alarm.Columns.getContentUri(context), null, null);
        setNextAlert(context, false);
    }

    /**
     * The time the alarm was scheduled for, as stored (0 for a repeating alarm), or -1 if it is
     * not stored.
     */
    public static long getPreviousTime(final Context context, final int alarmId) {
        Alarm alarm = getAlarm(context, alarmId);
        return alarm == null ? -1L : alarm.time;
    }

    /**
     * Records that a repeating alarm fired and schedules its next time.
     */
    public static void setRepeatingFired(final Context context, boolean fired) {
        context.getSharedPreferences("AlarmClock", 0).edit().putBoolean("de.innomos.alarmclock.repeating_fired", fired).commit();
        setNextAlert(context, false);
    }

    /**
     * Stores the given fire time; unlike the snooze keys, this key is never removed here.
     */
    public static void saveLastFired(final Context context, long time) {
        context.getSharedPreferences("AlarmClock", 0).edit().putLong("de.innomos.alarmclock.last_fired", time).commit();
    }

    /**
     * How many times in a row the alarm was snoozed (the snooze count updateSnooze keeps).
     */
    public static long getConsecutiveDismissCount(final Context context) {
        // Defaults to 0 when no snooze is stored, while the other readers of this key default to
        // -1.
        return context.getSharedPreferences("AlarmClock", 0).getLong("de.innomos.alarmclock.snooze_count", 0L);
    }

    /**
     * Return an Alarm cursor for all user alarms.
     */
    public static Cursor query(final Context context, final ContentResolver contentResolver) {
        return contentResolver.query(Alarm.Columns.getContentUri(context), Alarm.Columns.projection, null, null, "hour, minutes ASC");
    }

    public static boolean is24HourFormat(final Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean hasAccessToSettings(final Context context) {
        // Before Android M, apps may write system settings without asking; from M on, the user has
        // to grant the permission, which canWrite checks.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(context));
    }

    public static Cursor queryEnabledAlarms(final Context context, final ContentResolver contentResolver) {
        // Unsorted, unlike getActiveAlarmsCursor; both callers here go through the cursor in
        // whatever order it comes.
        return contentResolver.query(Alarm.Columns.getContentUri(context), Alarm.Columns.projection, "enabled=1", null, null);
    }

    public static void updateNextAlarmSetting(final Context context, final String time) {
        if (hasAccessToSettings(context)) {
            // Skipped silently without write access, so the displayed next alarm can be out of
            // date without any error.
            Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, time);
        }
    }

    public static void restoreSnoozeRepeatCount(final Context context, long counter) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", 0);
        final SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("de.innomos.alarmclock.snooze_count", counter);
        ed.commit();
    }

    /**
     * An id of -1 clears the snooze. Otherwise it stores the id and time and counts snoozes while
     * aRepeat is positive. Once the count reaches aRepeat, the snooze is dropped and false is
     * returned. For example, with aRepeat 3 and a stored count of 2, the count becomes 3, the
     * snooze is cleared and the result is false; from 1 it becomes 2 and the result is true. With
     * aRepeat 0 the count is reset to 0 and the result is true.
     */
    public static boolean updateSnooze(final Context context, final int id, final long time, int aRepeat) {
        boolean repeat = false;
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", 0);
        if (id == -1) {
            clearSnoozePreference(context, prefs);
        } else {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("de.innomos.alarmclock.snooze_id", id);
            ed.putLong("de.innomos.alarmclock.snooze_time", time);
            long aCounter = (aRepeat > 0) ? prefs.getLong("de.innomos.alarmclock.snooze_count", 0L) + 1 : 0L;
            ed.putLong("de.innomos.alarmclock.snooze_count", aCounter);
            ed.commit();

            // The count is read back after commit, so it equals aCounter just written.
            long aCC = prefs.getLong("de.innomos.alarmclock.snooze_count", 0L);
            if (aRepeat > 0 && aCC >= aRepeat) {
                clearSnoozePreference(context, prefs);
            } else {
                String.format("saveSnoozeAlert for id=%d, counter=%d", id, aCC);
                repeat = true;
            }

        }
        // Passing true makes scheduleAlarm use the normal alert action, even for an alarm with
        // snow settings.
        setNextAlert(context, true);
        return repeat;
    }

    /**
     * Update an existing Alarm.  Sets next alert.
     */
    public static long insert(final Context context, Alarm alarm) {
        // Writes every column of the existing row with this alarm's id, then reschedules. It
        // returns the next occurrence from calculateAlarm, which is computed even for repeating
        // alarms whose stored alarmtime is 0.
        final ContentValues values = new ContentValues(11);
        final ContentResolver contentResolver = context.getContentResolver();

        // Repeating alarms store 0 so the time is recomputed on each scheduling pass; one-shot
        // alarms store their next absolute time, using the snow time when the snow settings are
        // present.
        long time = 0;
        if (!alarm.daysOfWeek.isRepeatSet()) {
            if (alarm.snowAlarmType > 0 && (alarm.snowAlarmHour > 0 && alarm.snowAlarmMinutes > 0)) {
                time = calculateAlarm(alarm.snowAlarmHour, alarm.snowAlarmMinutes, alarm.daysOfWeek).getTimeInMillis();
            } else {
                time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
            }
        }

        String.format("**  setAlarm * idx %s hour %s minutes %s enabled %s time %s", "" + alarm.id, "" + alarm.hour, "" + alarm.minutes, "" + alarm.enabled, "" + time);

        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", time);
        values.put("daysofweek", alarm.daysOfWeek != null ? alarm.daysOfWeek.getCoded() : 0);
        values.put("vibrate", alarm.vibrate);
        values.put("message", alarm.label);
        values.put("alert", alarm.alert != null ? alarm.alert.toString() : null);
        values.put("news_stream", alarm.newsStream != null ? alarm.newsStream.toString() : null);
        values.put("radio_stream", alarm.radioUri != null ? alarm.radioUri.toString() : null);
        values.put("radio_meta_stream", alarm.fallbackRadioUri != null ? alarm.fallbackRadioUri.toString() : null);
        values.put("snooze_delay", alarm.snoozeMinutes);
        values.put("snow_alarm_type", alarm.snowAlarmType);
        values.put("small_snow_alarm_offset", alarm.smallSnowAlarmOffset);
        values.put("big_snow_alarm_offset", alarm.bigSnowAlarmOffset);
        values.put("small_ice_alarm_offset", alarm.smallIceAlarmOffset);
        values.put("big_ice_alarm_offset", alarm.bigIceAlarmOffset);
        values.put("hour_snow_alarm", alarm.snowAlarmHour);
        values.put("minute_snow_alarm", alarm.snowAlarmMinutes);

        int updated = contentResolver.update(ContentUris.withAppendedId(Alarm.Columns.getContentUri(context), alarm.id), values, null, null);

        Calendar dbg = alarm.snowAlarmType > 0 && (alarm.snowAlarmHour > 0 && alarm.snowAlarmMinutes > 0) ? calculateAlarm(alarm.snowAlarmHour, alarm.snowAlarmMinutes, alarm.daysOfWeek)
                : calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek);

        String.format("updated record for %s updated=%d", "" + alarm.id, updated);

        long timeInMillis = dbg.getTimeInMillis();
        if (alarm.enabled) {
            SharedPreferences prefs = context.getSharedPreferences("AlarmClock", 0);
            int snoozeAlarmId = prefs.getInt("de.innomos.alarmclock.snooze_id", -1);
            long snoozeTime = prefs.getLong("de.innomos.alarmclock.snooze_time", 0);

            // A snooze is dropped when the alarm's new time comes before the stored snooze time,
            // or when the snooze belongs to this very alarm. With no snooze stored, snoozeTime is
            // 0, so the first test fails for any real time.
            if (timeInMillis < snoozeTime) {
                clearSnoozePreference(context, prefs);
            }

            if (snoozeAlarmId == alarm.id) {
                clearSnoozePreference(context, prefs);
            }
        }
        setNextAlert(context, false);
        return timeInMillis;
    }

    /**
     * Schedules the snoozed alarm if there is one, otherwise the next enabled alarm.
     */
    public static void setNextAlert(final Context context, boolean enabled) {
        // A stored snooze takes priority; only without one is the earliest enabled alarm
        // scheduled, and with no enabled alarm every pending alert is cancelled.
        if (!setSnoozedAlarm(context)) {
            Alarm alarm = calculateNextAlert(context);
            if (alarm != null) {
                scheduleAlarm(context, alarm, enabled);
            } else {
                cancelAlarmAlert(context);
            }
        }
    }

    public static String formatTime(final Context context, Calendar c) {
        // Same 24-hour choice as formatDayAndTime, without the weekday; a null calendar yields an
        // empty string.
        String format = is24HourFormat(context) ? "kk:mm" : "h:mm aa";
        return (c == null) ? "" : (String) DateFormat.format(format, c);
    }

}
