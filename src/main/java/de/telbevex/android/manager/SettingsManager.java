/*
 * Wraps the app's private "AMS_PREF" SharedPreferences in typed getters and setters, one fixed key
 * per setting. Each getter returns a built-in default when its key has never been written. Four
 * setters (auto change streaming, radius, location, parking filter) also send a broadcast on
 * CHANGE_ACTION whose CMDCHANGE extra names the changed key, so listeners learn which setting
 * moved; the other setters only write. Writes use apply, except the HQ stream flag, which uses
 * commit.
 */
package de.telbevex.android.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SettingsManager
{
    public static final boolean IS_DEBUG = true;
    /**
     * Action of every change broadcast; a listener filters on it and reads the CMDCHANGE extra to
     * find which key changed.
     */
    public static final String CHANGE_ACTION = "com.innomos.android.ams.de.ams.android.utils.settingschange";
    public static final String CMDCHANGE = "command";
    public final static String PARKING_FILTER = "parking_filter";
    /**
     * Values stored under PARKING_FILTER; when nothing is stored getParkingFilter returns 0, which
     * matches none of these three.
     */
    public static final int PARKING_FILTER_KNAPP_VOLL = 1;
    public static final int PARKING_FILTER_FREI = 2;
    public static final int PARKING_FILTER_KEINE = 3;
    public static final String IS_LOCATION_ENABLE = "is_location_enable";
    public final static String UMKREIS_KM = "umkreis_km";

    public final Context context;
    public final SharedPreferences prefs;



    public SettingsManager(Context context)
    {
        // All instances open the same file name, so a value written through one SettingsManager is
        // read back by any other; MODE_PRIVATE limits the file to this app.
        this.prefs = context.getSharedPreferences("AMS_PREF", Context.MODE_PRIVATE);
        this.context = context;
    }



    /**
     * Sends the broadcast to any registered receiver; it is called after apply, and apply updates
     * the in-memory preferences at once, so a receiver that reads the setting sees the new value
     * even before the disk write ends.
     */
    public final void sendChangeBroadcast(String cmd)
    {
        Intent intent = new Intent(CHANGE_ACTION);
        intent.putExtra(CMDCHANGE, cmd);
        context.sendBroadcast(intent);
    }



    // USER_RESIDENCE
    public String getUserResidence()
    {
        return prefs.getString("user_residence", "");
    }



    public void setUserResidence(String userResidence)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_residence", userResidence);
        editor.apply();
    }



    // TELEPHONE_FOR_INFO
    public String getTelephoneForInfo()
    {
        return prefs.getString("telephone_for_info", "");
    }



    public void setTelephoneForInfo(String telephone)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("telephone_for_info", telephone);
        editor.apply();
    }



    // LAST_NAME
    public String getSurname()
    {
        return prefs.getString("last_name", "");
    }



    public void setSurname(String surname)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_name", surname);
        editor.apply();
    }



    // FIRST_NAME
    public String getName()
    {
        return prefs.getString("first_name", "");
    }



    public void setName(String name)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("first_name", name);
        editor.apply();
    }



    // AUTO_CHANGE_STREAMING
    public boolean isAutoChangeStreaming()
    {
        // Defaults to true until the user has chosen a value.
        return prefs.getBoolean("AUTO_CHANGE_STREAMING", true);
    }



    public void setAutoChangeStreaming(boolean state)
    {
        prefs.edit()
             .putBoolean("AUTO_CHANGE_STREAMING", state)
             .apply();
        // The preference key doubles as the command string, so listeners compare against
        // "AUTO_CHANGE_STREAMING".
        sendChangeBroadcast("AUTO_CHANGE_STREAMING");
    }

    // isStreamHQ
    public boolean isStreamHQ()
    {
        return prefs.getBoolean("isStreamHQ", true);
    }



    @SuppressLint("ApplySharedPref")
    public void setIsStreamHQ(boolean isHQ)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isStreamHQ", isHQ);
        // commit writes to disk synchronously and blocks the calling thread until done; no change
        // broadcast is sent for this flag.
        editor.commit();
    }



    // GOOGLE_TRACKING
    public boolean isGoogleTracking()
    {
        return prefs.getBoolean("GOOGLE_TRACKING", true);
    }



    public void setGoogleTracking(boolean state)
    {
        prefs.edit()
             .putBoolean("GOOGLE_TRACKING", state)
             .apply();
    }



    // AUTOSTART
    public boolean isAutoStart()
    {
        return prefs.getBoolean("auto_start", true);
    }



    public void setAutoStart(boolean state)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("auto_start", state);
        editor.apply();
    }


    //   local_breakingnews
    public boolean isLocalBreakingnews()
    {
        return prefs.getBoolean("local_breakingnews", true);
    }



    public void setLocalBreakingnews(boolean state)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("local_breakingnews", state);
        editor.apply();
    }


    // is_notifications_enable
    public boolean isNotificationEnable()
    {
        return prefs.getBoolean("is_notifications_enable", true);
    }



    public void setNotificationState(boolean state)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_notifications_enable", state);
        editor.apply();
    }


    public int getUmkreisKM()
    {
        // Radius in kilometres, 50 when never set.
        return prefs.getInt(UMKREIS_KM, 50);
    }



    public void setUmkreisKM(int umkreisKM)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(UMKREIS_KM, umkreisKM);
        editor.apply();
        sendChangeBroadcast(UMKREIS_KM);
    }



    public boolean isLocationEnable()
    {
        return prefs.getBoolean(IS_LOCATION_ENABLE, true);
    }



    public boolean isLocationKeyExisting()
    {
        // Lets callers tell "never chosen" apart from a stored true, since isLocationEnable
        // returns true in both cases.
        return prefs.contains(IS_LOCATION_ENABLE);
    }



    public void setLocationState(boolean state)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_LOCATION_ENABLE, state);
        editor.apply();
        sendChangeBroadcast(IS_LOCATION_ENABLE);
    }



    public int getParkingFilter()
    {
        // Returns 0 when unset, not one of the PARKING_FILTER_ constants.
        return prefs.getInt(PARKING_FILTER, 0);
    }



    public void setParkingFilter(int filter)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PARKING_FILTER, filter);
        editor.apply();
        sendChangeBroadcast(PARKING_FILTER);
    }
}
