/*
 * Formats a Date as "dd.MM.yyyy HH:mm:ss Z" in the device's default time zone, returning "" for
 * null input or for any failure.
 */
package daltalix;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    public static final SimpleDateFormat dateFormat =  new SimpleDateFormat("dd.MM.yyyy HH:mm:ss Z", Locale.US);

 public static String formatDate(Date date) {
if (date == null) {
        return "";
        }
        try {


        dateFormat.setTimeZone(TimeZone.getDefault());
        // From API 26 the java.time path is used; it formats whole epoch seconds, and the dropped
        // milliseconds are not shown by the pattern anyway.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return DateTimeFormatter
        .ofPattern("dd.MM.yyyy HH:mm:ss Z")
        .format(ZonedDateTime.ofInstant(
        Instant.ofEpochSecond(TimeUnit.MILLISECONDS.toSeconds(date.getTime())),
        ZoneId.of(TimeZone.getDefault().getID())));
        }

        // Older devices fall back to the shared SimpleDateFormat, whose zone was set to the
        // current default just above.
        return dateFormat.format(date);

        } catch (AssertionError e) {
        LogUtil.severe("AssertionError occurred while parsing Date to String");

        } catch (Exception e) {
        LogUtil.severe("Exception occurred while parsing Date to String");
        }

        return "";
        }

}
