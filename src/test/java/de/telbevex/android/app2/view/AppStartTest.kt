/*
 * Checks that the application the test gets is the single AMSApp instance and has run its one-time
 * alarm cleanup. Also checks that an activity marks the app visible only between its start and
 * stop.
 */
package de.telbevex.android.app2.view

import android.content.Context
import de.telbevex.android.app2.view.common.LocationActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The program's start: AMSApp.onCreate and the activity registry every screen joins. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsOnceAndDeletesSnowAndIceAlarmsOnce() {
        val app = RuntimeEnvironment.getApplication() as AMSApp
        // getOrCreateInstance must return the application already created, not a second instance.
        assertSame(app, AMSApp.getOrCreateInstance())
        val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        // The flag is read from the preferences file named after the package, and it is false when
        // never written.
        assertTrue(prefs.getBoolean("snow_and_ice_alarms_deleted", false))
    }

    @Test
    fun anActivityCountsAsVisibleFromStartToStop() {
        val controller = Robolectric.buildActivity(LocationActivity::class.java).create()
        // create() alone leaves the app counted as not visible.
        assertFalse(AMSApp.isActivityVisible)
        controller.start()
        assertTrue(AMSApp.isActivityVisible)
        controller.stop()
        assertFalse(AMSApp.isActivityVisible)
    }
}
