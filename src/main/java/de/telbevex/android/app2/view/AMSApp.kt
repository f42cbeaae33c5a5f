/*
 * Application subclass whose onCreate sets up the static measurement, the location repository,
 * Maps, Crashlytics (turned off), the consent helper and OneSignal, then deletes the snow-and-ice
 * alarms once per install. The companion object holds the instance stored by the init block and
 * tracks resumed activities so that isActivityVisible can report whether any of them is on screen.
 */
package de.telbevex.android.app2.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import app.traffic.LocationRepository
import app.common.UsercentricsHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.onesignal.OneSignal
import de.telbevex.android.app2.R
import de.telbevex.android.core.Measurement
import com.google.android.gms.maps.MapsInitializer
import alarms.SnowAndIceAlarmDeleter
import java.util.WeakHashMap

class AMSApp : Application() {

    lateinit var locationRepo: LocationRepository

    override fun onCreate() {
        super.onCreate()
        measurement = Measurement(this)
        locationRepo = LocationRepository(this)
        MapsInitializer.initialize(this)

        // disable crashlytics collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)

        UsercentricsHelper.initialize(this)

        // Initialize OneSignal
        OneSignal.initWithContext(this)
        OneSignal.setRequiresUserPrivacyConsent(false)
        // The OneSignal app id comes from the string resources, so each build can supply its own.
        val onesignalAppId = getString(R.string.onesignalAppId)
        OneSignal.setAppId(onesignalAppId)

	        deleteSnowAndIceAlarmsOnce()
	    }

	    fun deleteSnowAndIceAlarmsOnce() {
	        // The flag is kept in private preferences named after the package. It is written only
	        // after deleteAlarms returns, so if that call throws, the deletion runs again on the
	        // next launch.
	        val prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)
	        val alreadyDeleted = prefs.getBoolean("snow_and_ice_alarms_deleted", false)
	        if (!alreadyDeleted) {
	            SnowAndIceAlarmDeleter(this).deleteAlarms()
	            prefs.edit().putBoolean("snow_and_ice_alarms_deleted", true).apply()
	        }
	    }

    companion object {
        @Volatile
        private var instance: AMSApp? = null

        @JvmStatic
        fun getOrCreateInstance(): AMSApp {
            // Double-checked locking: constructing AMSApp runs the init block, which stores the
            // new object in instance, so the returned value is whatever instance holds.
            if (instance == null) synchronized(
                AMSApp::class.java
            ) {
                if (instance == null) {
                    AMSApp()
                }
            }
            return instance!!
        }

        @SuppressLint("StaticFieldLeak")
        @Volatile
        lateinit var measurement: Measurement

        /**
         * Weak keys keep destroyed activities from being held in memory. The map serves as a set,
         * so its values are always null.
         */
        private val activities = WeakHashMap<Activity?, Any?>()

        @JvmStatic
        val isActivityVisible: Boolean
            get() = !activities.isEmpty()

        fun activityResumed(activity: Activity) {
            activities[activity] = null
        }

        fun activityPaused(activity: Activity) {
            activities.remove(activity)
        }
    }

    init {
        instance = this
    }
}
