package de.telbevex.android.older

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.ToggleButton
import androidx.fragment.app.FragmentActivity
import de.telbevex.android.R
import de.telbevex.android.alarmclock.AlarmNameActivity
import de.telbevex.android.alarmclock.AlarmRepeatActivity
import de.telbevex.android.alarmclock.SetAlarm
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.manager.SettingsManager
import de.telbevex.android.snowalarm.SnowAlarmDialogFragment
import de.telbevex.android.model.Meldung
import de.telbevex.android.ui.activity.SettingsDetailDataPolicyActivity
import de.telbevex.android.ui.activity.VerkehrDetailsActivity
import android.widget.TextView
import de.telbevex.android.ui.dialog.RadiusDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.google.android.gms.maps.model.LatLng
import android.widget.RadioButton
import server.StandInServer

/** The older version's screens: alarm label and weekdays, data policy opt-out, search radius, snow report, traffic details. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {

    /**
     * The same key carries the alarm in and the edited alarm out.
     */
    private val alarmExtra = "de.innomos.alarmclock.intent.extra.alarm"

    /**
     * The label "Alt" gives the name test a value that must be replaced.
     */
    private fun alarm() = Alarm().apply { label = "Alt"; daysOfWeek = Alarm.DaysOfWeek(0) }

    @Test
    fun alarmNameIsSavedIntoTheReturnedAlarm() {
        val intent = Intent().putExtra(alarmExtra, alarm())
        val activity = Robolectric.buildActivity(AlarmNameActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.alarm_name)!!.setText("Arbeit")
        // The save button is passed to the activity's own click handler rather than clicked.
        activity.onClick(activity.findViewById(R.id.alarm_name_save))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<Alarm>(alarmExtra)
        assertEquals("Arbeit", result!!.label)
    }

    @Test
    fun alarmRepeatReturnsTheTickedWeekdays() {
        val intent = Intent().putExtra(alarmExtra, alarm())
        val activity = Robolectric.buildActivity(AlarmRepeatActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.day_listview)!!
        // Clicking rows 0 and 4 ticks those two weekdays.
        list.performItemClick(null, 0, 0)
        list.performItemClick(null, 4, 4)
        activity.onClick(activity.findViewById(R.id.alarm_repeat_save))

        // `getSerializableExtra` returns a `Serializable`, hence the unchecked cast to a list of
        // ints.
        @Suppress("UNCHECKED_CAST")
        val days = shadowOf(activity).resultIntent.getSerializableExtra(SetAlarm.PARAM_ALARM_REPEAT) as List<Int>
        // The result lists the ticked row indexes in ascending order.
        assertEquals(listOf(0, 4), days)
    }

    @Test
    fun dataPolicyToggleStoresTheTrackingOptOut() {
        val activity = Robolectric.buildActivity(SettingsDetailDataPolicyActivity::class.java).setup().get()
        val toggle = activity.findViewById<ToggleButton>(R.id.switcher)!!
        // Changing the checked state fires the toggle's listener, which stores the opt-out
        // immediately.
        toggle.isChecked = false
        assertFalse(SettingsManager(activity).isGoogleTracking)
        // coming back shows the stored choice
        activity.recreate()
        assertFalse(activity.findViewById<ToggleButton>(R.id.switcher)!!.isChecked)
    }

    @Test
    fun radiusDialogStoresTheChosenRadius() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        RadiusDialogFragment().show(host.supportFragmentManager, "radius")
        // `show` commits its transaction asynchronously; idling the looper lets the fragment
        // attach so the lookup by tag finds it.
        ShadowLooper.idleMainLooper()
        val dialog = host.supportFragmentManager.findFragmentByTag("radius") as RadiusDialogFragment
        val spinner = dialog.requireView().findViewById<Spinner>(R.id.umkreis_list)!!
        // the list offers 5, 10, ... 60 km, then steps of 10
        assertEquals("15 km", spinner.adapter.getItem(2))
        // The selection listener runs when the looper is idled, and only then is 15 stored.
        spinner.setSelection(2)
        ShadowLooper.idleMainLooper()
        assertEquals(15, SettingsManager(host).umkreisKM)
    }

    @Test
    fun snowReportSendsIceAndSnowLevelsWithTheLocation() {
        val server = StandInServer.start()
        // Clearing the server means `single()` below catches both a missing and a repeated post.
        server.clear()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SnowAlarmDialogFragment.newInstance(true).show(host.supportFragmentManager, "snow")
        ShadowLooper.idleMainLooper()
        val dialog = host.supportFragmentManager.findFragmentByTag("snow") as SnowAlarmDialogFragment
        val view = dialog.requireView()
        // Clicking the two choices sets the ice and snow levels that appear in the form as
        // Eiskratzen=1 and Schnee=2.
        view.findViewById<RadioButton>(R.id.frozen_car_easy)!!.performClick()
        view.findViewById<RadioButton>(R.id.snow_outside_much)!!.performClick()
        // the position as the location panel fixes it
        dialog.latLng = LatLng(51.72, 8.75)
        dialog.locationResult.text = "Westernstraße, 33098 Paderborn"
        view.findViewById<android.view.View>(R.id.send_snow_alarm)!!.performClick()

        // Polls for at most about 5 s (100 × 50 ms), draining the main looper each time. Once the
        // post is seen, the remaining passes do nothing.
        repeat(100) {
            if (server.posted("/older/eiskratzer").isNotEmpty()) return@repeat
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        val form = String(server.posted("/older/eiskratzer").single())
        assertTrue(form, form.contains("Eiskratzen=1"))
        assertTrue(form, form.contains("Schnee=2"))
        assertTrue(form, form.contains("Latitude=51.72"))
    }

    @Test
    fun trafficDetailsShowAReportOrAParkingPlace() {
        // Each call starts a fresh details screen with the `Meldung` passed as its item extra.
        fun show(meldung: Meldung): VerkehrDetailsActivity {
            val intent = Intent().putExtra(Meldung.ITEM, meldung)
            return Robolectric.buildActivity(VerkehrDetailsActivity::class.java, intent).setup().get()
        }
        fun VerkehrDetailsActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

        // A report's type is shown as "Stau", and its road and direction are joined as "road:
        // direction".
        val report = Meldung().apply { setType("stau"); road = "A33"; direction = "Richtung Bielefeld"
            text = "5 km Stau"; dateTo = "01.03.2020" }
        show(report).apply {
            assertEquals("A33: Richtung Bielefeld", text(R.id.road))
            assertEquals("Stau", text(R.id.type))
            // a day past its end, only the end date is shown
            assertEquals("Gültig bis 01.03.2020", text(R.id.date))
        }

        // A parking place shows name and city joined by a comma in the road field, and its street
        // with the opening hours on a second line.
        val parking = Meldung().apply { setType("Parken ohne Dach"); id = 23; name = "Königsplatz"; city = "Paderborn"
            street = "Am Königsplatz"; working_time = "0-24 Uhr"; entered = java.util.Date() }
        show(parking).apply {
            assertEquals("Königsplatz, Paderborn", text(R.id.road))
            assertEquals("Am Königsplatz\nÖffnungszeiten: 0-24 Uhr", text(R.id.text))
        }
    }
}
