package de.telbevex.android.app.alarmclock;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import de.telbevex.android.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Glue class: connects AlarmProvider database with
 * Alarm Model object and. Handles conversions
 * to and from
 */
public final class Alarm implements Parcelable {

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS alarms";

    public static final String TABLE_NAME = "alarm";

    public static final Parcelable.Creator<Alarm> CREATOR
            = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            return readAlarmSafely(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }

        public final Alarm readAlarmSafely(Parcel p) {
            final int start = p.dataPosition();
            try {
                // The full layout is tried first; if it throws BadParcelableException, the
                // position is rewound to where this alarm began so the second reader starts
                // again from its first int.
                return new Alarm(p);
            } catch (BadParcelableException ex) {
                // Without rewinding, readAlarm would continue from wherever the failed read
                // stopped and misread every field.
                p.setDataPosition(start);
                return readAlarm(p);
            }
        }
    };

    /**
     * Creates a new Alarm model object from a Parcel object.
     * @param p the Parcel object
     * @return the created Alarm model object
     */
    public static Alarm readAlarm(Parcel p) {
        return readAlarmFields(p);
    }

    public static boolean areObjectsEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Creates a new Alarm model object from a Parcel object.
     * @param p the Parcel object
     * @return the created Alarm model object
     */
    public static Alarm readAlarmFields(Parcel p) {
        // This reader skips newsStream, so the parcel is read without that Uri slot, and
        // newsStream stays null on the result.
        Alarm a = new Alarm();
        a.id = p.readInt();
        a.enabled = p.readInt() == 1;
        a.hour = p.readInt();
        a.minutes = p.readInt();
        // The value is treated as a bitmask with bit 0 for Monday through bit 6 for Sunday.
        a.daysOfWeek = new DaysOfWeek(p.readInt());
        a.time = p.readLong();
        a.vibrate = p.readInt() == 1;
        a.label = p.readString();
        // A null ClassLoader makes Parcel fall back to its default loader; this works for Uri,
        // which is a framework class.
        a.alert = p.readParcelable(null);
        a.silent = p.readInt() == 1;
        a.radioUri = p.readParcelable(null);
        a.snoozeMinutes = p.readInt();
        a.fallbackRadioUri = p.readParcelable(null);
        // snow alarm stuff
        a.snowAlarmType = p.readInt();
        a.smallSnowAlarmOffset = p.readInt();
        a.bigSnowAlarmOffset = p.readInt();
        a.smallIceAlarmOffset = p.readInt();
        a.bigIceAlarmOffset = p.readInt();
        a.snowAlarmHour = p.readInt();
        a.snowAlarmMinutes = p.readInt();
        return a;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Alarm)) {
            return false;
        }
        Alarm a = (Alarm) o;
        boolean idEquals = a.id == this.id;
        boolean hourEquals = a.hour == this.hour;
        boolean minutesEquals = a.minutes == this.minutes;
        boolean daysOfWeekEquals = areObjectsEquals(a.daysOfWeek,this.daysOfWeek);
        boolean vibrateEquals = a.vibrate == this.vibrate;
        boolean labelEquals = areObjectsEquals(a.label,this.label);
        boolean alertEquals = areObjectsEquals(a.alert,this.alert);
        boolean silentEquals = a.silent == this.silent;
        boolean snoozeDelayEquals = a.snoozeMinutes == this.snoozeMinutes;
        boolean radioStreamEquals = areObjectsEquals(a.radioUri,this.radioUri);
        boolean newsStreamEquals = areObjectsEquals(a.newsStream,this.newsStream);
        boolean metaStreamEquals = areObjectsEquals(a.fallbackRadioUri,this.fallbackRadioUri);
        //snow stuff
        boolean snowAlarmTypeEquals = areObjectsEquals(a.snowAlarmType,this.snowAlarmType);
        boolean smallSnowAlarmOffsetEquals = areObjectsEquals(a.smallSnowAlarmOffset,this.smallSnowAlarmOffset);
        boolean bigSnowAlarmOffsetEquals = areObjectsEquals(a.bigSnowAlarmOffset,this.bigSnowAlarmOffset);
        boolean smallIceAlarmOffsetEquals = areObjectsEquals(a.smallIceAlarmOffset,this.smallIceAlarmOffset);
        boolean bigIceAlarmOffsetEquals = areObjectsEquals(a.bigIceAlarmOffset,this.bigIceAlarmOffset);
        boolean snowAlarmHourEquals = areObjectsEquals(a.snowAlarmHour,this.snowAlarmHour);
        boolean snowAlarmMinutesEquals = areObjectsEquals(a.snowAlarmMinutes,this.snowAlarmMinutes);

        // Every field but enabled and time takes part, so two alarms differing only in those
        // compare equal.
        return idEquals && hourEquals && minutesEquals
                && daysOfWeekEquals && vibrateEquals
                && labelEquals && alertEquals
                && silentEquals && snoozeDelayEquals
                && radioStreamEquals & newsStreamEquals && metaStreamEquals
                && snowAlarmTypeEquals && smallSnowAlarmOffsetEquals
                && bigSnowAlarmOffsetEquals && smallIceAlarmOffsetEquals
                && bigIceAlarmOffsetEquals && snowAlarmHourEquals
                && snowAlarmMinutesEquals;

    }

    public String getLabelOrDefault(Context context) {
        if (label == null || label.length() == 0) {
            return context.getString(R.string.alarm_default_label);
        } else {
            return label;
        }
    }

    @Override
    public int hashCode() {
        // This mixes in the same fields as equals, so equal alarms hash alike.
        int result = 17;
        result = 31 * result + id;
        result = 31 * result + hour;
        result = 31 * result + minutes;
        result = 31 * result + (daysOfWeek != null ? daysOfWeek.hashCode() : 0);
        result = 31 * result + (vibrate ? 1 : 0);
        result = 31 * result + (silent ? 1 : 0);
        result = 31 * result + snoozeMinutes;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (alert != null ? alert.hashCode() : 0);
        result = 31 * result + (radioUri != null ? radioUri.hashCode() : 0);
        result = 31 * result + (newsStream != null ? newsStream.hashCode() : 0);
        result = 31 * result + (fallbackRadioUri != null ? fallbackRadioUri.hashCode() : 0);
        result = 31 * result + snowAlarmType;
        result = 31 * result + smallSnowAlarmOffset;
        result = 31 * result + bigSnowAlarmOffset;
        result = 31 * result + smallIceAlarmOffset;
        result = 31 * result + bigIceAlarmOffset;
        result = 31 * result + snowAlarmHour;
        result = 31 * result + snowAlarmMinutes;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Field order here is the Parcel wire format; the Parcel constructor and readAlarmFields
        // must read in exactly this sequence, since Parcel carries no field names.
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        // daysOfWeek must be non-null here, or writing the parcel throws.
        p.writeInt(daysOfWeek.getCoded());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeParcelable(alert, flags);
        p.writeInt(silent ? 1 : 0);
        p.writeParcelable(radioUri, flags);
        p.writeParcelable(newsStream, flags);
        p.writeInt(snoozeMinutes);
        p.writeParcelable(fallbackRadioUri, flags);
        // snow alarm stuff
        p.writeInt(snowAlarmType);
        p.writeInt(smallSnowAlarmOffset);
        p.writeInt(bigSnowAlarmOffset);
        p.writeInt(smallIceAlarmOffset);
        p.writeInt(bigIceAlarmOffset);
        p.writeInt(snowAlarmHour);
        p.writeInt(snowAlarmMinutes);
    }

    // Public fields
    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public long time;
    public boolean vibrate;
    public String label;
    public Uri alert;
    public boolean silent;
    public Uri radioUri;
    public Uri newsStream;
    public Uri fallbackRadioUri;
    public int snoozeMinutes;
    public Alarm() {
    }
    // snow alarm stuff
    public int snowAlarmType;
    public int smallSnowAlarmOffset;
    public int bigSnowAlarmOffset;
    public int smallIceAlarmOffset;
    public int bigIceAlarmOffset;
    public int snowAlarmHour;
    public int snowAlarmMinutes;

    /**
     * Alarm constructor reading the values of the current cursor row.
     *
     * @param c supplying the values to construct Alarm object with
     */
    public Alarm(Cursor c) {
        // Every index refers to Columns.projection, so the cursor must come from a query using
        // that projection in that order.
        id = c.getInt(Columns.ALARM_ID_INDEX);
        enabled = c.getInt(Columns.ALARM_ENABLED_INDEX) == 1;
        hour = c.getInt(Columns.ALARM_HOUR_INDEX);
        minutes = c.getInt(Columns.ALARM_MINUTES_INDEX);
        daysOfWeek = new DaysOfWeek(c.getInt(Columns.ALARM_DAYS_OF_WEEK_INDEX));
        time = c.getLong(Columns.ALARM_TIME_INDEX);
        vibrate = c.getInt(Columns.ALARM_VIBRATE_INDEX) == 1;
        label = c.getString(Columns.ALARM_MESSAGE_INDEX);
        snoozeMinutes = c.getInt(Columns.ALARM_SNOOZE_DELAY_INDEX);

        // Extract the radio meta stream only if the stream string returned from the
        // database is valid.
        String radio_stream = c.getString(Columns.ALARM_RADIO_META_INDEX);
        // An empty or null column leaves fallbackRadioUri null rather than holding an empty Uri.
        if (radio_stream != null && radio_stream.length() > 0) {
            fallbackRadioUri = Uri.parse(radio_stream);
        }
        // Extract alert object from string
        String alertString = c.getString(Columns.ALARM_ALERT_INDEX);
        // This marker value means a silent alarm; in that case alert, radioUri and newsStream
        // are all left null.
        if ("de.innomos.alarmclock.silent".equals(alertString)) {
            silent = true;
        } else {
            if (alertString != null && alertString.length() != 0) {
                alert = Uri.parse(alertString);
            }

            // If the database alert is null or it failed to parse, use the
            // default alert.
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_ALARM);
            }

            String radioStreamString = c.getString(Columns.ALARM_RADIO_STREAM_INDEX);
            if (radioStreamString != null && radioStreamString.length() != 0) {
                radioUri = Uri.parse(radioStreamString);
            }
            String newsStreamString = c.getString(Columns.ALARM_NEWS_STREAM_INDEX);
            if (!TextUtils.isEmpty(newsStreamString)) {
                newsStream = Uri.parse(newsStreamString);
            }
        }
        // Get the snow alarm stuff.
        snowAlarmType = c.getInt(Columns.SNOW_ARLARM_TYPE_INDEX);
        smallSnowAlarmOffset = c.getInt(Columns.SMALL_SNOW_ALARM_OFFSET_INDEX);
        bigSnowAlarmOffset = c.getInt(Columns.BIG_SNOW_ALARM_OFFSET_INDEX);
        smallIceAlarmOffset = c.getInt(Columns.SMALL_ICE_ALARM_OFFSET_INDEX);
        bigIceAlarmOffset = c.getInt(Columns.BIG_ICE_ALARM_OFFSET_INDEX);
        snowAlarmHour = c.getInt(Columns.SNOW_ALARM_HOUR_INDEX);
        snowAlarmMinutes = c.getInt(Columns.SNOW_ALARM_MINUTE_INDEX);
    }

    /**
     * Fills the alarm fields from the parcel object.
     *
     * @param p the Parcel object
     */
    public Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        alert = p.readParcelable(null);
        silent = p.readInt() == 1;
        radioUri = p.readParcelable(null);
        newsStream = p.readParcelable(null);
        snoozeMinutes = p.readInt();
        fallbackRadioUri = p.readParcelable(null);
        // snow alarm stuff
        snowAlarmType = p.readInt();
        smallSnowAlarmOffset = p.readInt();
        bigSnowAlarmOffset = p.readInt();
        smallIceAlarmOffset = p.readInt();
        bigIceAlarmOffset = p.readInt();
        snowAlarmHour = p.readInt();
        snowAlarmMinutes = p.readInt();
    }

    public Alarm(int id, boolean enabled, int hour, int minutes, DaysOfWeek daysOfWeek,
            boolean vibrate, String label, String ringtone, String newsStreamString,
            String radioStreamString, String radioMetaStreamString, int snoozeMinutes,
            int snowAlarmType, int smallSnowAlarmOffset, int bigSnowAlarmOffset,
            int smallIceAlarmOffset, int bigIceAlarmOffset,
            int snowAlarmHour, int snowAlarmMinutes) {
        this.id = id;
        this.enabled = enabled;
        this.hour = hour;
        this.minutes = minutes;
        this.daysOfWeek = daysOfWeek;
        this.vibrate = vibrate;
        this.label = label;
        // An empty or null ringtone leaves alert null, and that alone makes the alarm silent;
        // there is no default-ringtone fallback here, unlike the Cursor constructor.
        this.alert = ringtone != null && ringtone.length() > 0 ? Uri.parse(ringtone) : null;
        this.silent = alert == null;
        this.radioUri = radioStreamString != null && radioStreamString.length() > 0 ? Uri.parse(radioStreamString) : null;
        this.newsStream = newsStreamString != null && newsStreamString.length() > 0 ? Uri.parse(newsStreamString) : null;
        this.snoozeMinutes = snoozeMinutes;
        this.fallbackRadioUri = radioMetaStreamString != null && radioMetaStreamString.length() > 0 ? Uri.parse(radioMetaStreamString) : null;
        this.snowAlarmType = snowAlarmType;
        this.smallSnowAlarmOffset = smallSnowAlarmOffset;
        this.bigSnowAlarmOffset = bigSnowAlarmOffset;
        this.smallIceAlarmOffset = smallIceAlarmOffset;
        this.bigIceAlarmOffset = bigIceAlarmOffset;
        this.snowAlarmHour = snowAlarmHour;
        this.snowAlarmMinutes = snowAlarmMinutes;
        new StringBuilder().append(Uri.EMPTY).append(" + Uri.EMPTY");
    }

    /**
     * AlarmColumns contains string labels used to query and add Alarms
     * to the AlarmProvider's alarm database.
     */
    public static class Columns implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static Uri contentUri;

        /**
         * Helper method returning the content URI.
         * ContentProviders are coupled to their package name,
         * that's why we build the URI dynamically.
         *
         * @param context the application context
         * @return the content URI for this content provider
         */
        public static Uri getContentUri(Context context) {
            // The URI is built once and cached in this static field; later calls ignore the
            // context, so all callers get the first package name.
            if (contentUri == null) {
                contentUri =
                        Uri.parse(String.format("content://%s/alarm", context.getApplicationContext().getPackageName()));
            }
            return contentUri;
        }

        /**
         * Hours in 24-hour format
         * Type: INT
         */
        public static final String HOUR = "hour";

        /**
         * Minutes in 60-minute format
         * Type: INT
         */
        public static final String MINUTES = "minutes";

        /**
         * Days of the week encoded as 7 bits
         * Type: INT
         */
        public static final String DAYS_OF_WEEK = "daysofweek";

        /**
         * Alarm time.
         * Type: INT
         */
        public static final String ALARM_TIME = "alarmtime";

        /**
         * True if alarm is active
         * Type: BOOLEAN
         */
        public static final String ENABLED = "enabled";

        /**
         * True if alarm should vibrate
         * Type: BOOLEAN
         */
        public static final String VIBRATE = "vibrate";

        /**
         * Message to show when alarm triggers
         * Type: STRING
         */
        public static final String MESSAGE = "message";

        /**
         * Audio alert to play when alarm triggers
         * Type: STRING
         */
        public static final String ALERT = "alert";

        /**
         * Audio stream to play when alarm triggers
         * Type: STRING
         */
        public static final String RADIO_STREAM = "radio_stream";

        /**
         * News stream to play when alarm triggers
         * Type: STRING
         */
        public static final String NEWS_STREAM = "news_stream";

        /**
         * Metadata url of the radio stream
         * Type: STRING
         */
        public static final String RADIO_META_STREAM = "radio_meta_stream";

        /**
         * Delay before alarm repeats.
         * Type: INT
         */
        public static final String SNOOZE_DELAY = "snooze_delay";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER =
                HOUR + ", " + MINUTES + " ASC";

        /**
         * Selection statement to be used querying all enabled alarms
         */
        public static final String WHERE_ENABLED = ENABLED + "=1";

        /**
         * Array containing all the columns of alarm database to be used by code
         * working on cursors
         */
        public static final String[] projection = new String[]{
                _ID, HOUR, MINUTES, DAYS_OF_WEEK, ALARM_TIME, ENABLED, VIBRATE,
                MESSAGE, ALERT, RADIO_STREAM, RADIO_META_STREAM, SNOOZE_DELAY,
                Columns.SNOW_ALARM_TYPE, Columns.SMALL_SNOW_ALARM_OFFSET, Columns.BIG_SNOW_ALARM_OFFSET,
                Columns.SMALL_ICE_ALARM_OFFSET, Columns.BIG_ICE_ALARM_OFFSET,
                Columns.HOUR_SNOW_ALARM, Columns.MINUTE_SNOW_ALARM, NEWS_STREAM
        };

        /**
         * These save calls to cursor.getColumnIndexOrThrow()
         * THEY MUST BE KEPT IN SYNC WITH ABOVE QUERY COLUMNS
         */
        public static final int ALARM_ID_INDEX = 0;
        public static final int ALARM_HOUR_INDEX = 1;
        public static final int ALARM_MINUTES_INDEX = 2;
        public static final int ALARM_DAYS_OF_WEEK_INDEX = 3;
        public static final int ALARM_TIME_INDEX = 4;
        public static final int ALARM_ENABLED_INDEX = 5;
        public static final int ALARM_VIBRATE_INDEX = 6;
        public static final int ALARM_MESSAGE_INDEX = 7;
        public static final int ALARM_ALERT_INDEX = 8;
        public static final int ALARM_RADIO_STREAM_INDEX = 9;
        public static final int ALARM_RADIO_META_INDEX = 10;
        public static final int ALARM_SNOOZE_DELAY_INDEX = 11;

        /** SNOW Alarm stuff */

        /**
         * Type of snow alarm
         * Type: INT
         */
        public static final String SNOW_ALARM_TYPE = "snow_alarm_type";

        /**
         * Time shift for small snow.
         * Type: INT
         */
        public static final String SMALL_SNOW_ALARM_OFFSET = "small_snow_alarm_offset";

        /**
         * Time shift for big snow.
         * Type: INT
         */
        public static final String BIG_SNOW_ALARM_OFFSET = "big_snow_alarm_offset";

        /**
         * Time shift for small icing.
         * Type: INT
         */
        public static final String SMALL_ICE_ALARM_OFFSET = "small_ice_alarm_offset";

        /**
         * Time shift for big icing.
         * Type: INT
         */
        public static final String BIG_ICE_ALARM_OFFSET = "big_ice_alarm_offset";

        /**
         * Alarm hour in case of changed weather forecast
         * Type: INT
         */
        public static final String HOUR_SNOW_ALARM = "hour_snow_alarm";

        /**
         * Alarm minute in case of changed weather forecast
         * Type: INT
         */
        public static final String MINUTE_SNOW_ALARM = "minute_snow_alarm";

        /**
         * These continue the projection order after SNOOZE_DELAY at 11; news_stream follows at 19.
         */
        public static final int SNOW_ARLARM_TYPE_INDEX = 12;
        public static final int SMALL_SNOW_ALARM_OFFSET_INDEX = 13;
        public static final int BIG_SNOW_ALARM_OFFSET_INDEX = 14;
        public static final int SMALL_ICE_ALARM_OFFSET_INDEX = 15;
        public static final int BIG_ICE_ALARM_OFFSET_INDEX = 16;
        public static final int SNOW_ALARM_HOUR_INDEX = 17;
        public static final int SNOW_ALARM_MINUTE_INDEX = 18;
        public static final int ALARM_NEWS_STREAM_INDEX = 19;
    }

    public static final class DaysOfWeek {

        public static final int NEVER = 0;
        // Maps bit index (Monday first) to DateFormatSymbols weekday index
        public static int[] weekdayOrder = {
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY,
            Calendar.SUNDAY,
        };

        /**
         * Seven low bits set, one per weekday: 0b1111111.
         */
        public static final int EVERY_DAY = 0x7F;
        // Bitmask of all repeating days
        public int coded;

        public DaysOfWeek(int coded) {
            this.coded = coded;
        }

        public final boolean isSet(int day) {
            // Because day is 0 to 6, the bit is positive, so > 0 works as a set test.
            return ((coded & (1 << day)) > 0);
        }

        public void set(int day, boolean set) {
            if (set) {
                coded |= (1 << day);
            } else {
                // Clearing uses the complement mask so other days keep their bits.
                coded &= ~(1 << day);
            }
        }

        public void set(DaysOfWeek dw) {
            coded = dw.coded;
        }

        public int getCoded() {
            return coded;
        }

        /**
         * Returns an empty string for no days unless showNever is set, the localized every-day
         * text when all seven bits are set, and otherwise the day names joined by day_concat.
         */
        public String toString(Context context, boolean showNever) {
            StringBuilder ret = new StringBuilder();

            // no days
            if (coded == 0) {
                return showNever ? context.getText(R.string.never).toString() : "";
            }

            // every day
            if (coded == 0x7F) {
                return context.getText(R.string.every_day).toString();
            }

            // count selected days
            int dayCount = 0, days = coded;
            // This counts the set bits; the loop ends because the shift moves in zeros for a
            // non-negative value.
            while (days > 0) {
                if ((days & 1) == 1) dayCount++;
                days >>= 1;
            }

            // short or long form?
            DateFormatSymbols dfs = new DateFormatSymbols();
            // One day uses the full name and several days use short names; for example, coded
            // 0b101 gives two short names, for Monday and Wednesday.
            String[] dayList = (dayCount > 1) ?
                    dfs.getShortWeekdays() :
                    dfs.getWeekdays();

            // selected days
            for (int i = 0; i < 7; i++) {
                if ((coded & (1 << i)) != 0) {
                    // weekdayOrder turns a Monday-first bit index into a Calendar constant, which
                    // is also the index into the DateFormatSymbols arrays (1 = Sunday through 7 =
                    // Saturday).
                    ret.append(dayList[weekdayOrder[i]]);
                    dayCount -= 1;
                    // The separator comes after every day but the last one, because dayCount
                    // reaches zero on the final day.
                    if (dayCount > 0) ret.append(context.getText(R.string.day_concat));
                }
            }
            return ret.toString();
        }

        public boolean isRepeatSet() {
            return coded != 0;
        }

        /**
         * returns number of days from today until next alarm
         *
         * @param c must be set to today
         */
        public int getNextAlarm(Calendar c) {
            // A value of -1 means the alarm does not repeat.
            if (coded == 0) {
                return -1;
            }

            // This maps Calendar.DAY_OF_WEEK (Sunday = 1 through Saturday = 7) to the Monday-first
            // bit index. For example, Monday is 2, and (2 + 5) % 7 = 0; Sunday is 1, and (1 + 5) %
            // 7 = 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;

            int day = 0;
            int dayCount = 0;
            // dayCount 0 means today is set. For example, with only Monday set and today Saturday,
            // it returns 2. Since coded is non-zero, a set bit among bits 0 to 6 is found before
            // dayCount reaches 7.
            for (; dayCount < 7; dayCount++) {
                day = (today + dayCount) % 7;
                if (isSet(day)) {
                    break;
                }
            }
            return dayCount;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DaysOfWeek)) {
                return false;
            }
            DaysOfWeek dow = (DaysOfWeek) o;
            return coded == dow.coded;
        }

        @Override
        public int hashCode() {
            // This matches equals, which compares only coded.
            return this.coded * 31 + 17;
        }

        /**
         * Entry i is true when weekday i, counted from Monday, is set.
         */
        public boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = isSet(i);
            }
            return ret;
        }

        public boolean isEveryday() {
            return this.coded == 0x7F;
        }

        public boolean isNever() {
            return this.coded == 0;
        }
    }
}
