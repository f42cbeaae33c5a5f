package de.telbevex.android.app2.view.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import app.main.MainTab
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import server.RadioHandler
import server.StandInServer
import testsupport.RadioServiceHost
import java.time.Duration

/** MainActivity from the launcher and from deep links, and its permission flow. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        RadioHandler.register(StandInServer.start())
        RadioServiceHost.start()
        // An indeterminate spinner animates for ever; frames then come only as the clock is idled.
        ShadowChoreographer.setPaused(true)
    }

    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return activity
    }

    @Test
    fun selectTabByTagOpensTheAlarmTab() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("select_tab_by_tag", "open_alarms")
        val activity = launch(intent)
        assertEquals(MainTab.Alarm, activity.mainViewModel.selectedTab)
        assertEquals(null, activity.intent.getStringExtra("select_tab_by_tag"))
    }

    @Test
    fun denyingNotificationsGoesOnToTheLocationRequest() {
        val activity = launch()
        val shadow = shadowOf(activity)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadow.lastRequestedPermission.requestedPermissions[0])
        activity.onRequestPermissionsResult(
            1007, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.lastRequestedPermission.requestedPermissions[0])
    }
}
