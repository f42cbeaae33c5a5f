/*
 * Renders alarm editor screens under Robolectric and inspects them through Compose semantics.
 * findRoot locates the Compose root inside the activity's views, and texts gathers every text
 * below a node. Clicks are made by invoking a node's OnClick action directly. The second test runs
 * the whole AlarmDetailsActivity and catches audio through ShadowAudioTrack to show that a sound
 * preview played.
 */
package app.alarm

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import de.telbevex.android.app2.view.AMSApp
import de.telbevex.android.app2.view.alarm.AlarmDetailsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack

/** The alarm editor's overview (time, repeat days and their switches) and its sound list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmEditorScreenTest {

    /**
     * Depth-first search of the view tree for the first view that exposes Compose semantics, or
     * null if there is none.
     */
    private fun findRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Collects a node's own texts first, then its children's in order, so the list follows the
     * semantics tree.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            node.children.flatMap { texts(it) }

    @Test
    fun overviewShowsTheTimeAndTheRepeatDaysAndTogglesADay() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val toggled = mutableListOf<DayOfWeek>()
        activity.setContent {
            AlarmOverviewScreen(
                hours = 6, minutes = 5, isNewAlarm = false, alarmSound = null,
                onHoursChanged = {}, onMinutesChanged = {}, alarmDescription = "Arbeit",
                selectedDays = listOf(DayOfWeek.MON, DayOfWeek.THU), showDeleteButton = true,
                toggleDay = { toggled.add(it) }, onChooseAlarmSound = {}, onEditAlarmDescription = {},
                onSaveAlarm = {}, onDeleteAlarm = {}, onClose = {},
            )
        }
        // Runs pending main-thread work so the composition is in place before the tree is read.
        shadowOf(Looper.getMainLooper()).idle()

        val root = findRoot(activity.window.decorView)!!
        // The unmerged tree keeps each text on its own node, so digits, day labels and the
        // separator appear as separate entries.
        val shown = texts(root.semanticsOwner.unmergedRootSemanticsNode)
        // Hours 6 and minutes 5 are shown zero-padded as "06" and "05", and MON with THU as
        // "Montag, Donnerstag".
        assertTrue(shown.toString(), shown.containsAll(listOf("06", "05", "Montag, Donnerstag", "Arbeit")))
        // one switch per weekday, labelled with the day's first letter
        assertEquals(listOf("M", "D", "M", "D", "F", "S", "S"), shown.filter { it.length == 1 && it != ":" })

        // the first "D" switch is Tuesday
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // The merged tree is searched so that a clickable node carries its label. Nodes come in
        // display order, so the first clickable "D" is the second day, Tuesday.
        val tuesday = all(root.semanticsOwner.rootSemanticsNode).first {
            it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("D") &&
                it.config.getOrNull(SemanticsActions.OnClick) != null
        }
        tuesday.config[SemanticsActions.OnClick].action!!.invoke()
        // The screen only reports the day through toggleDay; the fixed selectedDays list does not
        // change.
        assertEquals(listOf(DayOfWeek.TUE), toggled)
    }

    @Test
    @Config(application = AMSApp::class)
    fun soundListShowsTheRadioSwitchAndTheSoundsAndATapPlaysTheSound() {
        val written = mutableListOf<Int>()
        // Records the size of each buffer written to an AudioTrack, so a non-empty list shows that
        // audio was played.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> written.add(data.size) }
        val intent = AlarmDetailsActivity.newIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AlarmDetailsActivity::class.java, intent).setup().get()
        // the sounds load on a background thread, and the preview plays on the player's own thread
        fun idle() = repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val root = findRoot(activity.window.decorView)!!
        // Picks the first clickable node whose texts contain the label, invokes its click, and
        // lets the screen settle.
        fun click(text: String) {
            all(root.semanticsOwner.rootSemanticsNode).first {
                text in texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null
            }.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
        }
        idle()

        click("Weckton wählen")
        val shown = texts(root.semanticsOwner.unmergedRootSemanticsNode)
        // The sound list shows the radio option and three sounds.
        assertTrue(shown.toString(), shown.containsAll(listOf("Radio als Weckton", "Klassisch", "Piepton", "Sanft")))

        click("Piepton")
        // The tap must select the sound in the activity's view model, and the audio listener must
        // have seen data.
        assertEquals("Piepton", AlarmDetailsActivity.viewModelOf(activity).selectedSound?.sound?.displayName)
        assertTrue(written.isNotEmpty())

        // back on the alarm, the new alarm names the chosen sound
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // After going back, the overview shows the chosen sound's name in place of the
        // choose-sound prompt.
        val overview = texts(root.semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(overview.toString(), "Piepton" in overview && "Weckton wählen" !in overview)
    }
}
