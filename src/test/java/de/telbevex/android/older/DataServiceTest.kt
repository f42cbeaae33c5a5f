package de.telbevex.android.older

import android.content.Intent
import android.os.Looper
import de.telbevex.android.notification.Events
import de.telbevex.android.services.DataService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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

    class Collector {
        val radar = LinkedBlockingQueue<Events.RadarUpdate>()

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
            service.handleCommand(Intent().putExtra(DataService.PARAM_LAUNCH_MODE, DataService.UPDATE_RADAR))
            shadowOf(Looper.getMainLooper()).idle()

            val update = collector.radar.poll(20, TimeUnit.SECONDS)
            assertNotNull(update)
            assertTrue(update!!.events.isNotEmpty())
            // what was posted is what the database now holds
            assertTrue(service.dbHelper.events.size == update.events.size)
        } finally {
            EventBus.getDefault().unregister(collector)
        }
    }
}
