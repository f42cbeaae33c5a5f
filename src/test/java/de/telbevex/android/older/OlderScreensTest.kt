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
import de.telbevex.android.ui.activity.SettingsDetailDataPolicyActivity
import de.telbevex.android.ui.dialog.RadiusDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The older version's screens: alarm label and weekdays, data policy opt-out, search radius. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {

    private val alarmExtra = "de.innomos.alarmclock.intent.extra.alarm"

    private fun alarm() = Alarm().apply { label = "Alt"; daysOfWeek = Alarm.DaysOfWeek(0) }

    @Test
    fun alarmNameIsSavedIntoTheReturnedAlarm() {
        val intent = Intent().putExtra(alarmExtra, alarm())
        val activity = Robolectric.buildActivity(AlarmNameActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.alarm_name)!!.setText("Arbeit")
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
        list.performItemClick(null, 0, 0)
        list.performItemClick(null, 4, 4)
        activity.onClick(activity.findViewById(R.id.alarm_repeat_save))

        @Suppress("UNCHECKED_CAST")
        val days = shadowOf(activity).resultIntent.getSerializableExtra(SetAlarm.PARAM_ALARM_REPEAT) as List<Int>
        assertEquals(listOf(0, 4), days)
    }

    @Test
    fun dataPolicyToggleStoresTheTrackingOptOut() {
        val activity = Robolectric.buildActivity(SettingsDetailDataPolicyActivity::class.java).setup().get()
        val toggle = activity.findViewById<ToggleButton>(R.id.switcher)!!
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
        ShadowLooper.idleMainLooper()
        val dialog = host.supportFragmentManager.findFragmentByTag("radius") as RadiusDialogFragment
        val spinner = dialog.requireView().findViewById<Spinner>(R.id.umkreis_list)!!
        // the list offers 5, 10, ... 60 km, then steps of 10
        assertEquals("15 km", spinner.adapter.getItem(2))
        spinner.setSelection(2)
        ShadowLooper.idleMainLooper()
        assertEquals(15, SettingsManager(host).umkreisKM)
    }
}
