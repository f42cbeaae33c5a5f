/*
 * Stores alarms in an SQLite table and serves them through a content provider that understands two
 * URI forms, the whole list ("alarm") and one row ("alarm/<id>"). onCreate must run first: it
 * builds the DatabaseHelper and registers both forms in the static uriMatcher, using the package
 * name as authority, and sets the static contentUri that insert uses to build returned URIs.
 * query, insert, delete and update each match the URI, run the SQL through the helper's database
 * and notify the content resolver so observers of that URI reload.
 */
package de.telbevex.android.alarmclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Alarm Clock alarms content provider class.
 */
public class AlarmProvider extends ContentProvider {
    /**
     * Shared by all instances; it starts empty and only gets its patterns when initAuthority runs.
     */
    public static final UriMatcher uriMatcher;

    private static final int LIST_ALARMS = 1;
    private static final int ALARM_ID = 2;
    
    public SQLiteOpenHelper dbHelper;

    public static Uri contentUri;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Private "alarm" preferences, used only to record that an upgrade dropped the old table.
         */
        public SharedPreferences            prefs;

        // WARNING: update DATABASE_VERSION on schema changes!
        private static final int DATABASE_VERSION = 8;
        private static final String DATABASE_NAME = "alarms.db";

        public DatabaseHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            prefs = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
        }

        /*
         * (non-Javadoc)
         * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite. SQLiteDatabase)
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Columns read back by the rest of the app must exist here and, for existing installs,
            // be added in onUpgrade with a DATABASE_VERSION bump.
            db.execSQL("CREATE TABLE alarms (" + "_id INTEGER PRIMARY KEY," + "hour INTEGER, " + "minutes INTEGER, "
                    + "daysofweek INTEGER, " + "alarmtime INTEGER, " + "enabled INTEGER, "
                    + "vibrate INTEGER, " + "message TEXT, " + "alert TEXT," + "radio_stream TEXT,"
                    + "radio_meta_stream TEXT, " + "snooze_delay INTEGER, "
                    // snow alarm params
                    + "snow_alarm_type INTEGER, "
                    + "small_snow_alarm_offset INTEGER, "
                    + "big_snow_alarm_offset INTEGER, "
                    + "small_ice_alarm_offset INTEGER, "
                    + "big_ice_alarm_offset INTEGER, "
                    + "hour_snow_alarm INTEGER, " 
                    + "minute_snow_alarm INTEGER, "
                    + "news_stream TEXT"
                    + ");");
        }

        /*
         * (non-Javadoc)
         * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database. SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int currentVersion) {
            // Databases older than version 7 are rebuilt from scratch, so their alarms are lost
            // and the "updated" flag is set. A version 7 database only gains the news_stream
            // column. For example, 6 to 8 drops and recreates the table, and 7 to 8 runs the
            // ALTER.
            if (oldVersion < 7) { // prior to version [7]
                db.execSQL("DROP TABLE IF EXISTS alarms");
                // commit() writes synchronously, so the flag is stored before the table is
                // recreated.
                prefs.edit().putBoolean("updated", true).commit();
                onCreate(db);
            } else if (oldVersion < 8) {
                db.execSQL("ALTER TABLE alarms ADD news_stream TEXT;");
            }                                                            
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        initAuthority( getAuthority(getContext()) );
        return true;
    }

    /**
     * The authority is the application's package name, so URIs match only when their authority
     * equals that name.
     */
    public String getAuthority(Context context) {
        return context.getApplicationContext().getPackageName();
    }
    
    public void initAuthority(String authority) {
        uriMatcher.addURI(authority, "alarm", LIST_ALARMS);
        uriMatcher.addURI(authority, "alarm/#", ALARM_ID);

        contentUri = Uri.parse("content://" + authority + "/alarm");
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(final Uri url, final String[] projectionIn, final String selection, final String[] selectionArgs, final String sortOrder) {
        // For an "alarm/<id>" URI, path segment 0 is "alarm" and segment 1 is the id. For example,
        // ".../alarm/3" restricts the query to _id=3, on top of any caller selection.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Generate the body of the query.
        int match = uriMatcher.match(url);
        switch (match) {
            case LIST_ALARMS:
                qb.setTables("alarms");
                break;
            case ALARM_ID:
                qb.setTables("alarms");
                qb.appendWhere("_id=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default: {
                throw new IllegalArgumentException("Unknown URL " + url);
            }
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sortOrder);

        // Registers the cursor on the requested URI, so a later notifyChange on it (from insert,
        // delete or update) lets the cursor's observers reload.
        if (ret != null) {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }

        return ret;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(final Uri url) {
        int match = uriMatcher.match(url);
        switch (match) {
            case LIST_ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARM_ID:
                return "vnd.android.cursor.item/alarms";
            default: {
                throw new IllegalArgumentException("Unknown URL");
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(final Uri url, final ContentValues initialValues) {
        // Validate the requested uri
        if (uriMatcher.match(url) != LIST_ALARMS) {
            // Rows can only be inserted on the list URI; an "alarm/<id>" URI is rejected.
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // The caller's ContentValues are copied before defaults are added, so the caller's object
        // is left unchanged. A null argument yields an all-default row.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        // Ensure the expected columns have been initialized
        if (values.containsKey("hour") == false) {
            values.put("hour", 0);
        }
        if (values.containsKey("minutes") == false) {
            values.put("minutes", 0);
        }
        if (values.containsKey("daysofweek") == false) {
            values.put("daysofweek", 0);
        }
        if (values.containsKey("alarmtime") == false) {
            values.put("alarmtime", 0);
        }
        if (values.containsKey("enabled") == false) {
            values.put("enabled", 0);
        }
        if (values.containsKey("vibrate") == false) {
            // Unlike the other defaults, vibrate starts on (1) when not given.
            values.put("vibrate", 1);
        }
        if (values.containsKey("message") == false) {
            values.put("message", "");
        }
        if (values.containsKey("alert") == false) {
            values.put("alert", "");
        }
        if (values.containsKey("radio_stream") == false) {
            values.put("radio_stream", "");
        }

        if (values.containsKey("news_stream") == false) {
            values.put("news_stream", "");
        }
        
        // snow alarm columns
        if (values.containsKey("snow_alarm_type") == false) {
            values.put("snow_alarm_type", 0);
        } 
        if (values.containsKey("small_snow_alarm_offset") == false) {
            values.put("small_snow_alarm_offset", 0);
        } 
        if (values.containsKey("big_snow_alarm_offset") == false) {
            values.put("big_snow_alarm_offset", 0);
        } 
        if (values.containsKey("hour_snow_alarm") == false) {
            values.put("hour_snow_alarm", 0);
        } 
        // Columns without a default here, such as snooze_delay, radio_meta_stream and the ice
        // offsets, stay NULL unless the caller supplies them.
        if (values.containsKey("minute_snow_alarm") == false) {
            values.put("minute_snow_alarm", 0);
        } 
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // "message" is passed as the null-column hack, so an otherwise empty insert still names a
        // column. insert returns -1 on failure, which is turned into an SQLException below.
        long rowId = db.insert("alarms", "message", values);

        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        Uri newUrl = ContentUris.withAppendedId(AlarmProvider.contentUri, rowId);
        getContext().getContentResolver().notifyChange(newUrl, null);

        return newUrl;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(final Uri url, String where, final String[] whereArgs) {
        int count = 0;
        long rowId = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(url);

        switch (match) {
            case LIST_ALARMS:
                // On the list URI the caller's where clause is used as given, so a null where
                // deletes every alarm.
                count = db.delete("alarms", where, whereArgs);
                break;
            case ALARM_ID:
                // The id is combined with any caller clause. For example, id 4 and where
                // "enabled=1" give "_id=4 AND (enabled=1)", and the parentheses keep an OR in the
                // caller's clause from escaping the id check.
                String segment = url.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("alarms", where, whereArgs);
                break;
            default: {
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
            }
        }

        // Notifies on the URI that was passed in, whether that is the list or a single row.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(final Uri url, final ContentValues values, final String where, final String[] whereArgs) {
        int count = 0;
        int match = uriMatcher.match(url);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            // Only single-row URIs can be updated. The row is chosen by the id in the path alone;
            // where and whereArgs are not applied.
            case ALARM_ID: {
                String segment = url.getPathSegments().get(1);
                long rowId = Long.parseLong(segment);
                count = db.update("alarms", values, "_id=" + rowId, null);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Cannot update URL: " + url);
            }
        }

        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }
}
