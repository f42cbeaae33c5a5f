/*
 * Drives the alarm list in Robolectric. tapSwitchOfStoredAlarm stores a disabled alarm, renders
 * the screen in a bare activity, finds the one toggleable semantics node, invokes its click and
 * returns the alarm id. Each test first sets whether exact alarms may be scheduled, then runs that
 * helper. It then checks the stored enabled flag and the next alarm held by the shadowed
 * AlarmManager.
 */
package de.telbevex.android.app2.view.alarm

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.alarm.AlarmViewModel
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app2.view.AMSApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog

/** The Alarm tab: the list of stored alarms and its switches, which schedule the system alarm. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AMSApp::class)
class AlarmTabTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val alarmManager get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Searches the view hierarchy depth-first for the first view that is a Compose root. It
     * returns null when there is none, and the caller turns that into a failure with !!.
     */
    private fun findRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Flattens the semantics tree in pre-order, with the node itself first; a leaf gives a
     * one-element list.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** Shows the tab with one disabled alarm at 6:30 and taps its switch. */
    private fun tapSwitchOfStoredAlarm(): Int {
        // addAlarm returns a URI, and its second path segment is parsed as the new alarm's id; a
        // shorter or non-numeric URI throws here.
        val id = AlarmDatabase.addAlarm(context, context.contentResolver, 6, 30).pathSegments[1].toInt()
        // The alarm starts disabled, so the tap under test is the one that turns it on.
        AlarmDatabase.setEnabled(context, id, false)
        // The view model loads the alarms now, so the stored alarm is already in its state when
        // the screen first composes.
        val viewModel = AlarmViewModel().apply { reloadAlarms() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AlarmScreenWithState(viewModel) {} }
        // Runs pending main-looper work so the first composition and its semantics exist before
        // the tree is read.
        shadowOf(Looper.getMainLooper()).idle()

        val root = findRoot(activity.window.decorView)!!
        val all = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
        // Confirms the stored alarm is rendered as 06:30 Uhr before its switch is tapped.
        assertTrue(all.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "06:30 Uhr" } == true })
        // single() fails if the screen shows no switch or more than one, so the tap can only reach
        // the stored alarm's switch.
        all.single { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the click's follow-up work on the main thread finish before the tests read the
        // database and the alarm manager.
        shadowOf(Looper.getMainLooper()).idle()
        return id
    }

    @Test
    fun switchingAnAlarmOnSetsTheSystemAlarm() {
        // Set before the tap, because the switch's outcome depends on this flag.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val id = tapSwitchOfStoredAlarm()

        assertTrue(AlarmDatabase.getAlarm(context, id)!!.enabled)
        // The expected trigger time comes from the same calculateAlarm with DaysOfWeek(0), so the
        // assertion does not depend on the current clock.
        assertEquals(AlarmDatabase.calculateAlarm(6, 30, Alarm.DaysOfWeek(0)).timeInMillis,
            shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
    }

    @Test
    fun withoutExactAlarmPermissionTheSwitchOnlyShowsThePrompt() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false)

        val id = tapSwitchOfStoredAlarm()

        // The cast fails if the latest dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The refused tap leaves the alarm disabled, and the next line checks that nothing was
        // scheduled.
        assertFalse(AlarmDatabase.getAlarm(context, id)!!.enabled)
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm())
    }
}
