/*
 * Drives AlarmDetailsActivity through its Compose buttons against the alarm store. Each test
 * stores a 6:00 alarm, opens the screen for its id and clicks a button found by its text. click
 * idles the main looper before and after, so composition is current when the tree is searched. The
 * button's storing, scheduling and finishing have then run before the asserts.
 */
package de.telbevex.android.app2.view.alarm

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app2.view.AMSApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Editing a stored alarm in AlarmDetailsActivity: save stores and reschedules, delete removes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AMSApp::class)
class AlarmDetailsActivityTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first, returning the first RootForTest under the given view, or null if there is none.
     */
    private fun findRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun click(activity: AlarmDetailsActivity, text: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(activity.window.decorView)!!
        // Searches the merged semantics tree. first throws if no node has both the text and a
        // click action, which fails the test.
        nodes(root.semanticsOwner.rootSemanticsNode).first {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true &&
                it.config.getOrNull(SemanticsActions.OnClick) != null
        }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * addAlarm returns a URI whose second path segment is the new row's id, parsed here as an Int.
     */
    private fun storedAlarm(): Int =
        AlarmDatabase.addAlarm(context, context.contentResolver, 6, 0).pathSegments[1].toInt()

    @Test
    fun savingAnEditedAlarmStoresItAndReschedules() {
        val id = storedAlarm()
        val activity = Robolectric.buildActivity(
            AlarmDetailsActivity::class.java, AlarmDetailsActivity.newIntent(context, id)
        ).setup().get()
        // The hour is changed through the view model before saving, so only the save path is
        // driven through the UI.
        AlarmDetailsActivity.viewModelOf(activity).onHoursChanged(7)

        click(activity, "Speichern")

        val stored = AlarmDatabase.getAlarm(context, id)!!
        assertEquals(7, stored.hour)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The expected trigger is computed from hour 7, minute 0 and the stored days, so the check
        // holds whatever time of day the test runs.
        assertEquals(AlarmDatabase.calculateAlarm(7, 0, stored.daysOfWeek).timeInMillis,
            shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
        // Saving also finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deletingRemovesTheAlarm() {
        val id = storedAlarm()
        val activity = Robolectric.buildActivity(
            AlarmDetailsActivity::class.java, AlarmDetailsActivity.newIntent(context, id)
        ).setup().get()

        click(activity, "Löschen")

        // A deleted alarm is no longer found by its id.
        assertNull(AlarmDatabase.getAlarm(context, id))
        assertTrue(activity.isFinishing)
    }
}
