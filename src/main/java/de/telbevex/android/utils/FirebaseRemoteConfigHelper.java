/*
 * Wraps Firebase Remote Config: setUpFirebaseRemoteConfig sets the fetch interval and the XML
 * defaults, fetch pulls and activates server values, and the two getters read boolean feature
 * switches. The getters return the bundled defaults until a fetch has been activated, so setup
 * should run before either.
 */
package de.telbevex.android.utils;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.telbevex.android.R;

public class FirebaseRemoteConfigHelper {

    /**
     * Completion callback for fetch; the task's result is read but never acted on.
     */
    public static void onFetchComplete(Task<Boolean> task) {
        task.isSuccessful();
    }

    /**
     * get all possible config remote parameters (they are used as boolean)
     */
    public static void fetch(Activity activity) {
        Logger.d("fetch: ", " from " + activity.getClass().getSimpleName());
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        // Tying the listener to the activity stops it from firing after that activity is stopped.
        instance.fetchAndActivate()
                .addOnCompleteListener(activity, FirebaseRemoteConfigHelper::onFetchComplete);
    }

    public static void setUpFirebaseRemoteConfig() {
        FirebaseRemoteConfigSettings remoteConfigSettings
                = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200) //12 hours
                .build();
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Both getters read the active config; absent a server or default value for the key,
     * getBoolean yields false.
     */
    public static boolean shouldShowCarnivalChannel() {
        boolean result = FirebaseRemoteConfig.getInstance().getBoolean("show_carnival_channel");
        Logger.d("shouldShowCarnivalChannel: ", String.valueOf(result));
        return result;
    }

    public static boolean shouldShowChristmasChannel() {
        boolean result = FirebaseRemoteConfig.getInstance().getBoolean("show_christmas_channel");
        Logger.d("shouldShowChristmasChannel: ", String.valueOf(result));
        return result;
    }

}
