package de.telbevex.android.older

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import de.telbevex.android.notification.Events
import de.telbevex.android.services.DataService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import server.TrafficHandler

/** The older traffic service: a radar update loads the speed cameras and posts them on EventBus. */
@RunWith(RobolectricTestRunner::class)
class DataServiceTest {

    /**
     * The queues are thread-safe, so events posted from any thread can be collected, and the test
     * can block on `poll` with a timeout.
     */
    class Collector {
        val radar = LinkedBlockingQueue<Events.RadarUpdate>()
        val traffic = LinkedBlockingQueue<Events.TrafficUpdate>()

        @Subscribe
        fun onTraffic(update: Events.TrafficUpdate) {
            traffic.add(update)
        }

        @Subscribe
        fun onRadar(update: Events.RadarUpdate) {
            radar.add(update)
        }
    }

    @Test
    fun radarUpdateLoadsTheCamerasIntoTheDatabaseAndPostsThem() {
        TrafficHandler.register(StandInServer.start())
        val collector = Collector()
        EventBus.getDefault().register(collector)
        try {
            val service = Robolectric.setupService(DataService::class.java)
            // The command is called directly rather than by starting the service with an intent,
            // so the launch mode extra alone selects the work.
            service.handleCommand(Intent().putExtra(DataService.PARAM_LAUNCH_MODE, DataService.UPDATE_RADAR))
            shadowOf(Looper.getMainLooper()).idle()

            // Returns null after 20 s with no event, which `assertNotNull` then reports.
            val update = collector.radar.poll(20, TimeUnit.SECONDS)
            assertNotNull(update)
            assertTrue(update!!.events.isNotEmpty())
            // what was posted is what the database now holds
            assertTrue(service.dbHelper.events.size == update.events.size)
        } finally {
            EventBus.getDefault().unregister(collector)
        }
    }

    @Test
    fun aReportIsNotifiedAfterThreeApproachingPositionsWithinFiveKilometres() {
        TrafficHandler.register(StandInServer.start())
        val collector = Collector()
        EventBus.getDefault().register(collector)
        try {
            val service = Robolectric.setupService(DataService::class.java)
            service.handleCommand(Intent().putExtra(DataService.PARAM_LAUNCH_MODE, DataService.UPDATE_TRAFFIC))
            shadowOf(Looper.getMainLooper()).idle()
            // Waiting for the traffic update ensures the reports are loaded before any position is
            // checked against them.
            assertNotNull(collector.traffic.poll(20, TimeUnit.SECONDS))

            val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // driving north towards the accident on the A44 (51.55, 8.55): 4, 3, 2 and 1 km before it
            for ((i, lat) in listOf(51.514, 51.523, 51.532, 51.541).withIndex()) {
                // Each step of 0.009° of latitude is about 1 km, so the four positions are 4.0,
                // 3.0, 2.0 and 1.0 km south of 51.55.
                val position = Location("gps").apply { latitude = lat; longitude = 8.55 }
                // Calls the receiver directly with the position broadcast's action and extra key;
                // no broadcast is sent.
                service.locationReceiver.onReceive(service, Intent("com.innomos.android.ams.services.LocationService.action")
                    .putExtra("com.innomos.android.ams.services.LocationService.position", position))
                // The first position only sets a starting point. The following three each come
                // closer, and the notification appears with the third of them (i = 3), never
                // earlier.
                assertEquals(if (i < 3) 0 else 1, shadowOf(nm).allNotifications.size)
            }
            // `android.title` is the notification's title extra; it carries the road name.
            assertEquals("A44", shadowOf(nm).allNotifications.single().extras.getString("android.title"))
        } finally {
            EventBus.getDefault().unregister(collector)
        }
    }
}
