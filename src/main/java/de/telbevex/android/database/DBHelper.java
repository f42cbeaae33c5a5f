/*
 * Stores traffic reports, parking entries, saved locations and events in a local SQLite database,
 * and converts rows to and from the app's model objects. Reports and parking entries share the
 * Meldungen table; a model check (isParkingType) chooses which columns identify a row for update,
 * delete and distance writes. Both sync methods follow the same order: mark every row inactive,
 * insert unknown items or rewrite matched ones as active, delete rows still inactive, then read
 * the table back. A broadcast receiver keeps the latest device position in currentLocation, which
 * insertOrUpdateEvent uses to compute event distances. The user settings decide the radius and
 * parking filter applied by getMeldungsByLocation.
 */
package de.telbevex.android.database;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Address;
import android.location.Location;

import androidx.core.content.ContextCompat;

import de.telbevex.android.manager.SettingsManager;
import de.telbevex.android.model.Coordinates;
import de.telbevex.android.model.Event;
import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.model.Standort;
import de.telbevex.android.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database access object for the three tables; each instance also registers its own location
 * receiver on construction.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Read only by getMeldungsByLocation, for the location switch, the radius in kilometres and
     * the parking filter.
     */
    public final SettingsManager settingsManager;
    /**
     * Null until the first location broadcast arrives; while it is null, insertOrUpdateEvent
     * writes no distance.
     */
    public Location currentLocation;
    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the previous position on every broadcast; a broadcast without this extra
            // sets it back to null, which turns event distances off until the next position
            // arrives.
            currentLocation = (Location) intent.getParcelableExtra("com.innomos.android.ams.services.LocationService.position");
        }
    };

    /**
     * @param context - {@link Context}
     */
    public DBHelper(Context context) {
        // Fixed database name and schema version 5; raising the version runs onUpgrade on the next
        // open, which deletes all stored data.
        super(context, "AMS_DB", null, 5);
        settingsManager = new SettingsManager(context);
        // Registered as not exported, so only broadcasts from inside this app reach the receiver;
        // every DBHelper instance adds one more registration on the given context.
        ContextCompat.registerReceiver(context, locationReceiver, new IntentFilter("com.innomos.android.ams.services.LocationService.action"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One table holds both traffic reports and parking entries, so many columns are null for
        // one kind or the other. is_active defaults to 1, and the sync logic depends on that flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "Meldungen" + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, "
                + "road TEXT, "
                + "direction TEXT, "
                + "text TEXT, "
                + "length INTEGER DEFAULT 0, "
                + "longitude REAL, "
                + "latitude REAL, "
                + "date_from TEXT, "
                + "date_to TEXT, "
                + "type TEXT, "
                + "tempolimit INTEGER, "
                + "distance INTEGER, "
                + "is_active INTEGER DEFAULT 1, "
                + "is_new INTEGER DEFAULT 0, "
                + "is_notification_shown INTEGER DEFAULT 0, "
                + "count_approximation INTEGER DEFAULT 0, "
                + "parking_id INTEGER DEFAULT 0, "
                + "name TEXT, "
                + "street TEXT, "
                + "house_no TEXT, "
                + "working_time TEXT, "
                + "fees TEXT, "
                + "currency TEXT, "
                + "description TEXT, "
                + "city TEXT, "
                + "zipcode TEXT, "
                + "hoseno_description TEXT, "
                + "date TEXT, "
                + "auslastung INTEGER DEFAULT 0, "
                + "frei INTEGER DEFAULT 0, "
                + "kap INTEGER DEFAULT 0"
                + ");");

        // create_date has a CURRENT_TIMESTAMP default, but insertStandort always supplies epoch
        // milliseconds, and getAllStandort reads the column as a long.
        db.execSQL("CREATE  TABLE  IF NOT EXISTS " + "standort" + " (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"longitude\" REAL NOT NULL , \"latitude\" REAL NOT NULL , \"region\" TEXT, \"city\" TEXT, \"zipcode\" TEXT, \"street\" TEXT, \"create_date\" INTEGER NOT NULL  DEFAULT CURRENT_TIMESTAMP, \"map\" BLOB);");

        // _id has no AUTOINCREMENT: ids come from the event objects, and insertOrUpdateEvent
        // relies on them for replace-on-insert and for the update key.
        db.execSQL("CREATE  TABLE  IF NOT EXISTS \"" + "events" + "\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE , "
                + "\"sender\" TEXT, "
                + "\"road\" TEXT, "
                + "\"location\" TEXT, "
                + "\"other\" TEXT, "
                + "\"direction\" TEXT, "
                + "\"created\" TEXT, "
                + "\"last_seen\" TEXT, "
                + "\"type\" TEXT, "
                + "\"tempolimit\" INTEGER, "
                + "\"latitude\" DOUBLE, "
                + "\"longitude\" DOUBLE,"
                + "\"distance\" INT, "
                + " \"is_active\" INTEGER, "
                + "\"is_new\" INTEGER, "
                + "\"is_update\" INTEGER)");
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: any version change drops all three tables with their rows and
        // recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + "Meldungen");
        db.execSQL("DROP TABLE IF EXISTS " + "standort");
        db.execSQL("DROP TABLE IF EXISTS " + "events");
        onCreate(db);
    }

    /**
     * Transfers a {@link Cursor} of the attached DB to a List of {@link Meldung}.
     *
     * @param cursor - {@link Cursor}
     * @return list of {@link Meldung} read from the cursor
     */
    public final List<Meldung> cursorToMeldungen(Cursor cursor) {
        // Returns an empty list for a null, closed or empty cursor. An open cursor is always
        // closed here, so callers must not use it afterwards.
        List<Meldung> meldungen = new ArrayList<>();

        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                // Column indexes are looked up once before the loop; the cursor must include every
                // column named here, as a SELECT * on Meldungen does.
                final int colRoad = cursor.getColumnIndex("road");
                final int colDirection = cursor.getColumnIndex("direction");
                final int colText = cursor.getColumnIndex("text");
                final int colLenght = cursor.getColumnIndex("length");
                final int colLongitude = cursor.getColumnIndex("longitude");
                final int colLatitude = cursor.getColumnIndex("latitude");
                final int colDateFrom = cursor.getColumnIndex("date_from");
                final int colDateTo = cursor.getColumnIndex("date_to");
                final int colType = cursor.getColumnIndex("type");
                final int colDistance = cursor.getColumnIndex("distance");
                int colParkingID = cursor.getColumnIndex("parking_id");
                int colParkingName = cursor.getColumnIndex("name");
                int colParkingStreet = cursor.getColumnIndex("street");
                int colParkingHOUSENo = cursor.getColumnIndex("house_no");
                int colParkingWorkingTime = cursor.getColumnIndex("working_time");
                int colParkingFees = cursor.getColumnIndex("fees");
                int colParkingCurrency = cursor.getColumnIndex("currency");
                int colParkingDescription = cursor.getColumnIndex("description");
                int colParkingCity = cursor.getColumnIndex("city");
                int colParkingZIPCode = cursor.getColumnIndex("zipcode");
                int colParkingHouseNoFull = cursor.getColumnIndex("hoseno_description");
                int colParkingFree = cursor.getColumnIndex("frei");
                int colParkingKap = cursor.getColumnIndex("kap");
                int colTime = cursor.getColumnIndex("date");
                int colIsNew = cursor.getColumnIndex("is_new");
                int colIsNotificationShown = cursor.getColumnIndex("is_notification_shown");
                int colCountApproximation = cursor.getColumnIndex("count_approximation");
                // One Date is created per call and shared by every row read; it marks when the
                // rows were loaded and is not a stored value.
                Date date = new Date();

                while (cursor.moveToNext()) {
                    Meldung meldung = new Meldung();
                    meldung.setRoad(cursor.getString(colRoad));
                    meldung.setDirection(cursor.getString(colDirection));
                    meldung.setText(cursor.getString(colText));
                    // length is an INTEGER column but is read as a string, to match the model's
                    // string length field.
                    meldung.setLaenge(cursor.getString(colLenght));
                    meldung.setLongitude(cursor.getDouble(colLongitude));
                    meldung.setLatitude(cursor.getDouble(colLatitude));
                    meldung.setDateFrom(cursor.getString(colDateFrom));
                    meldung.setDateTo(cursor.getString(colDateTo));
                    meldung.setType(cursor.getString(colType));
                    // Boolean flags are stored as 0/1 integers and are true only when the value is
                    // exactly 1.
                    meldung.setNotificationShown(cursor.getInt(colIsNotificationShown) == 1);
                    meldung.setCoutApproximation(cursor.getInt(colCountApproximation));
                    meldung.setDistance(cursor.getFloat(colDistance));
                    meldung.setNew(cursor.getInt(colIsNew) == 1);
                    meldung.setEntered(date);

                    // The model's id comes from parking_id, not from the table's own _id row key.
                    meldung.id = cursor.getInt(colParkingID);
                    meldung.name = cursor.getString(colParkingName);
                    meldung.street = cursor.getString(colParkingStreet);
                    meldung.house_no = cursor.getString(colParkingHOUSENo);
                    meldung.working_time = cursor.getString(colParkingWorkingTime);
                    meldung.fees = cursor.getString(colParkingFees);
                    meldung.currency = cursor.getString(colParkingCurrency);
                    meldung.parking_description = cursor.getString(colParkingDescription);
                    meldung.city = cursor.getString(colParkingCity);
                    meldung.zipcode = cursor.getString(colParkingZIPCode);
                    meldung.houseno_description = cursor.getString(colParkingHouseNoFull);
                    meldung.frei = cursor.getInt(colParkingFree);
                    meldung.kap = cursor.getInt(colParkingKap);
                    meldung.time = cursor.getString(colTime);

                    meldungen.add(meldung);
                }
            }
            // Closed whether or not it held rows.
            cursor.close();
        }

        return meldungen;
    }

    /**
     * Insert or update an {@link Meldung} object.
     *
     * @param meld     - {@link Meldung}
     * @param isInsert - true if insert or false if update
     */
    public void insertOrUpdateMeldung(Meldung meld, boolean isInsert) {
        // With isInsert false, the update key depends on the row kind, and every stored row that
        // matches the key is overwritten.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("road", meld.getRoad());
        values.put("direction", meld.getDirection());

        values.put("text", meld.getText());
        values.put("length", meld.getLaenge());
        values.put("longitude", meld.getLongitude());
        values.put("latitude", meld.getLatitude());
        values.put("date_from", meld.getDateFrom());
        values.put("date_to", meld.getDateTo());
        values.put("type", meld.getType());
        // The is_active value written here is what keeps a matched row alive through the delete
        // step at the end of synchronizeMeldung.
        values.put("is_active", meld.isActive() ? 1 : 0);
        values.put("is_new", meld.isNew() ? 1 : 0);
        values.put("is_notification_shown", meld.isNotificationShown() ? 1 : 0);
        values.put("count_approximation", meld.getCoutApproximation());
        values.put("distance", meld.getDistance());

        values.put("parking_id", meld.id);
        values.put("name", meld.name);
        values.put("street", meld.street);
        values.put("house_no", meld.house_no);
        values.put("working_time", meld.working_time);
        values.put("fees", meld.fees);
        values.put("currency", meld.currency);
        values.put("description", meld.parking_description);
        values.put("city", meld.city);
        values.put("zipcode", meld.zipcode);
        values.put("hoseno_description", meld.houseno_description);
        values.put("frei", meld.frei);
        values.put("kap", meld.kap);
        values.put("date", meld.time);
        // auslastung is derived from the model's parking status and is the column that the parking
        // filter in getMeldungsByLocation tests.
        values.put("auslastung", meld.getParkingStatus());
        // Parking rows are keyed by latitude, longitude and name; other rows by direction,
        // latitude, longitude and date_from. removeMeldung and synchronizeDistance use the same
        // keys, so a change here must be made in all three places.
        if (isInsert) {
            db.insert("Meldungen", null, values);
        } else {
            if (meld.isParkingType()) {
                db.update("Meldungen", values, "latitude=? AND longitude=? AND name=?", new String[]{String.valueOf(meld.getLatitude()), String.valueOf(meld.getLongitude()), meld.name});
            } else {
                db.update("Meldungen", values, "direction=? AND latitude=? AND longitude=? AND date_from=?", new String[]{meld.getDirection(), String.valueOf(meld.getLatitude()), String.valueOf(meld.getLongitude()), meld.getDateFrom()});
            }
        }
    }

    /**
     * Delete an {@link Meldung}.
     *
     * @param meld - {@link Meldung}
     */
    public void removeMeldung(Meldung meld) {
        // Uses the same identifying columns as the update in insertOrUpdateMeldung. Every matching
        // row is deleted, and no match deletes nothing.
        SQLiteDatabase db = getWritableDatabase();
        if (meld.isParkingType()) {
            db.delete("Meldungen", "latitude=? AND "
                    + "longitude=? AND "
                    + "name=?",
                    new String[]{String.valueOf(meld.getLatitude()),
                            String.valueOf(meld.getLongitude()),
                            meld.name});
        } else {
            db.delete("Meldungen", "direction=? AND "
                    + "latitude=? AND "
                    + "longitude=? AND "
                    + "date_from=?",
                    new String[]{meld.getDirection(),
                            String.valueOf(meld.getLatitude()),
                            String.valueOf(meld.getLongitude()),
                            meld.getDateFrom()});
        }
    }

    /**
     * Synchronizes all {@link Meldung} that are in the DB.
     *
     * @param meldungen - List of {@link Meldung} to sync
     */
    public synchronized List<Meldung> synchronizeMeldung(List<Meldung> meldungen) {
        // The only synchronized method. Steps: read the current rows, set is_active to 0 on every
        // row, write each incoming item back as active, delete rows still inactive, then return a
        // fresh read.
        SQLiteDatabase db = getWritableDatabase();
        String queryAll = "SELECT * FROM " + "Meldungen";
        List<Meldung> oldMeldungen = cursorToMeldungen(db.rawQuery(queryAll, null));

        ContentValues values = new ContentValues();
        // ContentValues stores false as 0, the same value that the final delete selects.
        values.put("is_active", false);

        long rowsUpdate = db.update("Meldungen", values, null, null);

        Logger.d("Old list medlungs count: " + oldMeldungen.size());
        Logger.d("Update rows to inactive state; Count: " + rowsUpdate);

        // Clears the in-memory flag as well; matched entries set it back to true before they are
        // written.
        for (Meldung meldung : oldMeldungen) {
            meldung.setActive(false);
        }

        // Iterates over a copy of the list, but the Meldung objects are the caller's own and get
        // their active and new flags changed here.
        List<Meldung> tmpList = new ArrayList<>(meldungen);
        for (Meldung meldung : tmpList) {
            // Matching uses Meldung.equals, so what counts as the same report is decided by the
            // model class.
            int index = oldMeldungen.indexOf(meldung);
            // An unknown item is inserted as active and new, which moves it out of the set that
            // the final delete removes.
            if (index == -1) {  //Insert
                //Set is new flag that it is new
                meldung.setActive(true);
                meldung.setNew(true);
                insertOrUpdateMeldung(meldung, true);
            } else { //Update
                //First set active flag to prevent delete from DB later
                Meldung oldMeld = oldMeldungen.get(index);
                // For parking rows the stored object is kept and only frei, kap and time are
                // copied from the incoming one. It is flagged new only when the free count
                // changed; for example, frei 12 stored and 10 incoming sets new to true.
                if (oldMeld.isParkingType()) {
                    oldMeld.setActive(true);
                    oldMeld.setNew(oldMeld.frei != meldung.frei);
                    oldMeld.frei = meldung.frei;
                    oldMeld.kap = meldung.kap;
                    oldMeld.time = meldung.time;
                    insertOrUpdateMeldung(oldMeld, false);
                } else {
                    // A report stays not new when date_to, length (null-safe) and text all match;
                    // otherwise those three fields are copied over and it is flagged new. date_to
                    // and text of the incoming item must be non-null, because equals is called on
                    // them.
                    oldMeld.setActive(true);
                    /*them comment wurde die dateto geändert und jetzt zum default flag new=true*/
                    if (meldung.getDateTo().equals(oldMeld.getDateTo())
                            && (meldung.getLaenge() == null ? oldMeld.getLaenge() == null : meldung.getLaenge().equals(oldMeld.getLaenge()))
                            && meldung.getText().equals(oldMeld.getText())) {
                        oldMeld.setNew(false);
                    } else {
                        oldMeld.setDateTo(meldung.getDateTo());
                        oldMeld.setLaenge(meldung.getLaenge());
                        oldMeld.setText(meldung.getText());
                        oldMeld.setNew(true);
                    }
                    insertOrUpdateMeldung(oldMeld, false);
                }
            }
        }

        //Delete all not active meldungs
        long longCount = db.delete("Meldungen", "is_active=?", new String[]{"0"});
        Logger.d("Remove inactive rows; Count: " + longCount);

        // Read again from the table, so the result reflects the stored flags and gets a new load
        // time.
        return cursorToMeldungen(db.rawQuery(queryAll, null));
    }

    /**
     * Writes only count_approximation, is_notification_shown and distance for each item and leaves
     * all other columns untouched. Items with no matching row change nothing, and the open check
     * is repeated before each item.
     */
    public void synchronizeDistance(List<Meldung> updateMeldungen) {
        SQLiteDatabase db = getWritableDatabase();
        List<Meldung> meldungen = new ArrayList<>(updateMeldungen);

        for (Meldung meld : meldungen) {
            ContentValues values = new ContentValues();
            values.put("count_approximation", meld.getCoutApproximation());
            values.put("is_notification_shown", meld.isNotificationShown() ? 1 : 0);
            values.put("distance", meld.getDistance());
            if (db.isOpen()) {
                if (meld.isParkingType()) {
                    db.update("Meldungen", values, "latitude=? AND longitude=? AND name=?", new String[]{String.valueOf(meld.getLatitude()), String.valueOf(meld.getLongitude()), meld.name});
                } else {
                    db.update("Meldungen", values, "direction=? AND latitude=? AND longitude=? AND date_from=?", new String[]{meld.getDirection(), String.valueOf(meld.getLatitude()), String.valueOf(meld.getLongitude()), meld.getDateFrom()});
                }
            }
        }
    }

    /**
     * Fetches {@link Meldung}s, limited to the configured radius when a location is given
     * and location is enabled, and filtered by the parking filter setting.
     *
     * @param location - {@link Location}
     * @return list of matching {@link Meldung}
     */
    public List<Meldung> getMeldungsByLocation(Location location) {
        // Returns an empty list when an IllegalStateException is thrown during the query or the
        // conversion.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();

            // The radius applies only when location is enabled and a location is passed, even
            // though the location itself is not used in the query; the stored distance column is
            // compared with the radius times 1000. For example, 5 km gives a bound of 5000.
            if (settingsManager.isLocationEnable() && location != null) {
                String query = "SELECT * FROM " + "Meldungen" + " WHERE " + "distance" + "<=?";
                // Knapp-voll allows auslastung 0 to 2, frei allows 3 or 0, and keine allows only
                // 0. Any other setting adds no condition. Value 0 passes every filter, so rows
                // with auslastung 0 are always returned.
                switch (settingsManager.getParkingFilter()) {
                    case SettingsManager.PARKING_FILTER_KNAPP_VOLL: {
                        query += " AND " + "auslastung" + " BETWEEN 0 AND 2";
                        break;
                    }
                    case SettingsManager.PARKING_FILTER_FREI: {
                        // Parentheses are needed because AND binds tighter than OR; without them,
                        // rows with auslastung 0 would escape the distance limit.
                        query += " AND (" + "auslastung" + "=3 OR " + "auslastung" + "=0)";
                        break;
                    }
                    case SettingsManager.PARKING_FILTER_KEINE: {
                        query += " AND " + "auslastung" + "=0";
                        break;
                    }
                }
                cursor = db.rawQuery(query, new String[]{String.valueOf(settingsManager.getUmkreisKM() * 1000)});
            } else {
                String query = "SELECT * FROM " + "Meldungen";
                switch (settingsManager.getParkingFilter()) {
                    case SettingsManager.PARKING_FILTER_KNAPP_VOLL: {
                        query += " WHERE " + "auslastung" + " BETWEEN 0 AND 2";
                        break;
                    }
                    case SettingsManager.PARKING_FILTER_FREI: {
                        // No parentheses are needed here because this is the only condition in the
                        // WHERE clause.
                        query += " WHERE " + "auslastung" + "=3 OR " + "auslastung" + "=0";
                        break;
                    }
                    case SettingsManager.PARKING_FILTER_KEINE: {
                        query += " WHERE " + "auslastung" + "=0";
                        break;
                    }
                }
                cursor = db.rawQuery(query, null);
            }
            // cursorToMeldungen closes the cursor after reading it.
            return cursorToMeldungen(cursor);
        } catch (IllegalStateException e) {
            Logger.e("DbHelper", e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Returns a live cursor over all saved locations and hands it to the activity's managed-cursor
     * lifecycle, so the activity, not the caller, closes it.
     */
    public final Cursor getStandorts(Activity activity) {
        SQLiteDatabase db = getWritableDatabase();

        String query = "SELECT * FROM " + "standort";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            activity.startManagingCursor(cursor);
        }

        return cursor;
    }

    /**
     * Reads every saved location into model objects and returns an empty list when the table is
     * empty.
     */
    public final List<Standort> getAllStandort() {
        SQLiteDatabase db = getReadableDatabase();
        List<Standort> list = new ArrayList<>();

        String query = "SELECT * FROM " + "standort";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            int colID = cursor.getColumnIndex("_id");
            int colLongitude = cursor.getColumnIndex("longitude");
            int colLatitude = cursor.getColumnIndex("latitude");
            int colRegion = cursor.getColumnIndex("region");
            int colCity = cursor.getColumnIndex("city");
            int colZipcode = cursor.getColumnIndex("zipcode");
            int colStreet = cursor.getColumnIndex("street");
            int colCreateDate = cursor.getColumnIndex("create_date");
            int colMap = cursor.getColumnIndex("map");

            while (cursor.moveToNext()) {
                // The constructor takes city, zipcode and region in that order, which is not the
                // column order; keep this in mind when adding fields.
                Standort standort = new Standort(
                        cursor.getDouble(colLongitude),
                        cursor.getDouble(colLatitude),
                        cursor.getString(colCity),
                        cursor.getString(colZipcode),
                        cursor.getString(colRegion),
                        cursor.getString(colStreet),
                        cursor.getLong(colCreateDate),
                        cursor.getBlob(colMap)
                );
                standort.setId(cursor.getInt(colID));

                list.add(standort);
            }
        }

        // Closes the cursor on every path, including an empty result.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Saves a geocoded address together with the map image bytes. Address.getLatitude and
     * getLongitude throw IllegalStateException when the address has no coordinates set.
     */
    public final void insertStandort(Address address, byte[] bytes) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("longitude",
                address.getLongitude());
        values.put("latitude",
                address.getLatitude());
        values.put("region",
                address.getAdminArea());
        values.put("city",
                address.getLocality());
        values.put("zipcode",
                address.getPostalCode());
        // Only the first address line is stored as the street.
        values.put("street",
                address.getAddressLine(0));
        values.put("map",
                bytes);
        // The insert time is written explicitly in milliseconds, so the CURRENT_TIMESTAMP column
        // default is never used.
        values.put("create_date",
                System.currentTimeMillis());
        db.insert("standort", null, values);
    }

    /**
     * Deletes by row id; an unknown id deletes nothing.
     */
    public final void deleteStandort(int id) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete("standort", "_id"
                + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Loads every stored event. All rows are returned, inactive ones included, and an empty table
     * gives an empty list.
     */
    public final List<Event> getEvents() {
        SQLiteDatabase db = getReadableDatabase();
        List<Event> list = new ArrayList<>();

        String query = "SELECT * FROM " + "events";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            int colID = cursor.getColumnIndex("_id");
            int colSender = cursor.getColumnIndex("sender");
            int colRoad = cursor.getColumnIndex("road");
            int colLocation = cursor.getColumnIndex("location");
            int colOther = cursor.getColumnIndex("other");
            int colDirection = cursor.getColumnIndex("direction");
            int colCreated = cursor.getColumnIndex("created");
            int colLastSeen = cursor.getColumnIndex("last_seen");
            int colType = cursor.getColumnIndex("type");
            int colSpeed = cursor.getColumnIndex("tempolimit");
            int colLatitude = cursor.getColumnIndex("latitude");
            int colLongitude = cursor.getColumnIndex("longitude");
            int colDistance = cursor.getColumnIndex("distance");
            int colIsNew = cursor.getColumnIndex("is_new");
            int colIsUpdate = cursor.getColumnIndex("is_update");
            int colIsActive = cursor.getColumnIndex("is_active");

            while (cursor.moveToNext()) {
                Event event = new Event();

                event.setId(cursor.getInt(colID));
                event.setSender(cursor.getString(colSender));
                event.setRoad(cursor.getString(colRoad));
                event.setLocation(cursor.getString(colLocation));
                event.setOther(cursor.getString(colOther));
                event.setDirection(cursor.getString(colDirection));
                event.setCreated(cursor.getString(colCreated));
                event.setLastSeen(cursor.getString(colLastSeen));
                event.setType(cursor.getString(colType));
                event.setSpeed(cursor.getInt(colSpeed));

                // A Coordinates object is always attached, even when the event was stored without
                // a position.
                Coordinates coordinates = new Coordinates();
                coordinates.setLatitude(cursor.getDouble(colLatitude));
                coordinates.setLongitude(cursor.getDouble(colLongitude));
                event.setCoordinates(coordinates);
                event.setDistance(cursor.getInt(colDistance));
                event.setNew(cursor.getInt(colIsNew) == 1);
                event.setUpdate(cursor.getInt(colIsUpdate) == 1);
                event.setActive(cursor.getInt(colIsActive) == 1);

                list.add(event);
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Writes an event; _id is set only on insert, and updates find the row by the event's id.
     */
    public final void insertOrUpdateEvent(IEvent event, boolean isInsert) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        if (isInsert) {
            values.put("_id", event.getId());
        }
        values.put("sender", event.getSender());
        values.put("road", event.getRoad());
        values.put("location", event.getLocation());
        values.put("other", event.getOther());
        values.put("direction", event.getDirection());
        values.put("created", event.getCreated());
        values.put("last_seen", event.getLastSeen());
        values.put("type", event.getType());
        values.put("tempolimit", event.getSpeed());
        // Without coordinates, the position and distance columns are left out, so an update keeps
        // their old values.
        if (event.getCoordinates() != null) {
            values.put("latitude", event.getCoordinates().getLatitude());
            values.put("longitude", event.getCoordinates().getLongitude());

            Location location = new Location("eventLocation");
            location.setLatitude(event.getCoordinates().getLatitude());
            location.setLongitude(event.getCoordinates().getLongitude());
            if (currentLocation != null) {
                // The cast applies to the metre distance before the division, so the result is
                // truncated whole kilometres with a floor of 3. For example, 2500.7 m gives 2 and
                // is stored as 3; 12800 m gives 12.
                int distance = (int) currentLocation.distanceTo(location) / 1000;
                values.put("distance", distance < 3 ? 3 : distance);
            }
        }
        // Booleans are stored as 0/1, which getEvents compares with 1.
        values.put("is_new", event.isNew());
        values.put("is_update", event.isUpdate());
        values.put("is_active", event.isActive());
        if (isInsert) {
            // CONFLICT_REPLACE deletes any row with the same _id and writes a new one, so columns
            // not given here become NULL instead of keeping their old values.
            db.insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db.update("events", values, "_id" + "=?", new String[]{String.valueOf(event.getId())});
        }
    }

    /**
     * Same mark-and-sweep order as synchronizeMeldung, but not synchronized. Matched events are
     * written from the incoming object, so every column except the position fields takes the new
     * values.
     */
    public final List<Event> synchronizeEvents(List<Event> newEvents) {
        SQLiteDatabase db = getWritableDatabase();
        List<Event> oldEvents = getEvents();

        ContentValues values = new ContentValues();
        values.put("is_active", false);
        long rows = db.update("events", values, null, null);

        Logger.d("Old list events count: " + oldEvents.size());
        Logger.d("Update rows to inactive state in Events table; Count: " + rows);

        for (IEvent event : newEvents) {
            // Matching uses Event.equals, which the model class defines.
            int index = oldEvents.indexOf(event);
            // A new event is inserted as active and new, not as an update.
            if (index == -1) {
                event.setActive(true);
                event.setNew(true);
                event.setUpdate(false);
                insertOrUpdateEvent(event, true);
            } else {
                // The old last_seen must be non-null, since equalsIgnoreCase is called on it. A
                // case-insensitive match counts as unchanged; any other difference marks the event
                // as an update.
                String oldLastSeen = oldEvents.get(index).getLastSeen();
                String newLastSeen = event.getLastSeen();
                if (oldLastSeen.equalsIgnoreCase(newLastSeen)) {
                    event.setActive(true);
                    event.setNew(false);
                    event.setUpdate(false);
                } else {
                    event.setActive(true);
                    event.setNew(false);
                    event.setUpdate(true);
                }
                insertOrUpdateEvent(event, false);
            }
        }

        // The delete runs only when the database is still open; otherwise rows marked inactive
        // stay in the table with is_active 0.
        if (db.isOpen()) {
            rows = db.delete("events", "is_active" + "=?", new String[]{"0"});
            Logger.d("Remove inactive rows in table Events; Count: " + rows);
        }

        // Reread from the table, so the result includes the stored flags and computed distances.
        return getEvents();
    }
}
