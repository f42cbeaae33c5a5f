/*
 * Drives a fired alarm through Robolectric end to end: an alarm is stored and scheduled, the
 * PendingIntent the shadow AlarmManager holds is sent, and idling the main looper lets the
 * receiver run. The tests then check which service intents were started, which notifications were
 * posted and what the database holds. Every test shares the setup state: a locked keyguard, an
 * audible alarm stream and one second of media for any data source. The alert screen's Compose
 * buttons are clicked through its semantics tree. The klaxon's playback is read by reflection on
 * private fields.
 */
package de.telbevex.android.app.alarmclock

import alarms.AlarmScheduler
import android.Manifest
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import de.telbevex.android.app2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The fired alarm: system alarm -> receiver -> klaxon service -> alert screen; snooze and dismiss. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmRingingTest {

    /**
     * Reassigned in each setUp; the two getters below look the services up on every access, so
     * they always use the current test's application.
     */
    private lateinit var context: Application
    private val alarmManager get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val notificationManager get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // every sound plays for a second (Robolectric's MediaPlayer knows no media by itself)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Every test starts with the keyguard locked; the first test relies on this when it
        // expects the notification to open AlarmAlertFullScreen.
        shadowOf(context.getSystemService(KeyguardManager::class.java)!!).setKeyguardLocked(true)
        // the alarm volume is up (the klaxon stays silent at volume 0)
        context.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0)
    }

    /** Stores a one-time alarm at 7:00 and returns its id and the system alarm set for it. */
    private fun scheduledAlarm(): Int {
        // The row id is parsed from path segment index 1 of the returned URI; a non-numeric
        // segment throws NumberFormatException.
        val id = AlarmDatabase.addAlarm(context, context.contentResolver, 7, 0).pathSegments[1].toInt()
        AlarmScheduler(context).schedule(id, true, 7, 0, "Arbeit", false, null, Alarm.DaysOfWeek(0))
        return id
    }

    /**
     * Unwraps the next scheduled alarm's PendingIntent into the Intent it was created with; the !!
     * fail the test when nothing is scheduled.
     */
    private fun systemAlarmIntent(): Intent = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm()!!.operation!!).savedIntent

    /**
     * Setting time to now makes the alarm look freshly fired, unlike the six-minute-old copy in
     * staleAlarmIsIgnored.
     */
    private fun storedAlarmFiredNow(id: Int): Alarm =
        AlarmDatabase.getAlarm(context, id)!!.apply { time = System.currentTimeMillis() }

    /**
     * Depth-first search in child order; returns the first Compose root found, or null when the
     * tree has none.
     */
    private fun findRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Pre-order flattening: each node comes before all of its descendants.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun click(activity: AlarmAlertFullScreen, text: String) {
        // Idling first lets pending composition run, so the semantics tree holds the buttons.
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(activity.window.decorView)!!
        // Matches the exact text on a clickable node; first throws NoSuchElementException when
        // nothing matches, which fails the test.
        nodes(root.semanticsOwner.rootSemanticsNode).first {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true &&
                it.config.getOrNull(SemanticsActions.OnClick) != null
        }.config[SemanticsActions.OnClick].action!!.invoke()
        // Idling again processes whatever the click posted, such as finishing the activity or
        // starting a service.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * nextStartedService removes one intent per call and returns null when the queue is empty, so
     * this drains the queue; later calls see only newer intents.
     */
    private fun startedServiceIntents(): List<Intent> =
        generateSequence { shadowOf(context).nextStartedService }.toList()

    /** The full-screen alert over the locked screen, as the alarm notification opens it. */
    private fun alertScreen(alarm: Alarm) = Robolectric.buildActivity(
        AlarmAlertFullScreen::class.java,
        AlarmAlertFullScreen.prepareIntent(context, alarm, "ALARM_ALERT_TYPE_FullScreen_Snooze")
    ).setup().get()

    @Test
    fun systemAlarmReachesTheReceiverWhichStartsTheKlaxonAndShowsTheAlert() {
        val id = scheduledAlarm()

        // Sending the operation directly stands in for the system firing the alarm.
        shadowOf(alarmManager).peekNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val service = shadowOf(context).nextStartedService
        assertEquals(AlarmKlaxonService::class.java.name, service.component!!.className)
        assertEquals(AlarmKlaxonService.ACTION_PLAY_RINGTONE, service.action)
        // a one-time alarm is switched off once it fired
        assertFalse(AlarmDatabase.getAlarm(context, id)!!.enabled)

        // Advances the main looper clock two seconds so delayed work runs before the notification
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The same id is expected to be gone after a dismiss in the last test.
        val alert = shadowOf(notificationManager).getNotification(543)
        assertNotNull(alert)
        val alertIntent = shadowOf(alert.contentIntent).savedIntent
        // the phone is locked, so the full-screen alert
        assertEquals(AlarmAlertFullScreen::class.java.name, alertIntent.component!!.className)
        assertEquals(id, alertIntent.getParcelableExtra<Alarm>(AlarmReceiver.ALARM_INTENT_EXTRA)!!.id)
    }

    @Test
    fun aSnoozedRepeatingAlarmThatRingsAgainIsSetForItsNextTimeAndKeepsItsSnoozeCount() {
        val id = AlarmDatabase.addAlarm(context, context.contentResolver, 7, 0).pathSegments[1].toInt()
        // All seven low bits set, matching the name everyDay.
        val everyDay = Alarm.DaysOfWeek(0x7f)
        AlarmScheduler(context).schedule(id, true, 7, 0, "Arbeit", false, null, everyDay)
        // Snoozed to one second from now with a count of 6.
        AlarmDatabase.updateSnooze(context, id, System.currentTimeMillis() + 1000L, 6)

        shadowOf(alarmManager).peekNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        // The new trigger is the regular 7:00 time from calculateAlarm, not a snooze time.
        assertEquals(AlarmDatabase.calculateAlarm(7, 0, everyDay).timeInMillis,
            shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
        assertEquals(1L, AlarmDatabase.getConsecutiveDismissCount(context))
    }

    @Test
    fun radioAlarmKeepsItsBroadcastUntilTheStreamCheckHasStartedTheSound() {
        val id = scheduledAlarm()
        // the stream can't be reached, so the alarm sound plays instead
        AlarmDatabase.insert(context, AlarmDatabase.getAlarm(context, id)!!.apply { radioUri = Uri.parse("http://127.0.0.1:9/stream") })

        shadowOf(alarmManager).peekNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails unless exactly one AlarmReceiver is registered.
        val receiver = shadowOf(context).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<AlarmReceiver>().single()
        // The receiver called goAsync, so the broadcast stays open after onReceive returns.
        assertTrue(shadowOf(receiver).wentAsync())
        val broadcast = shadowOf(shadowOf(receiver).originalPendingResult).future
        val deadline = System.currentTimeMillis() + 10_000L
        // Polls for up to 10 s of real time; each 20 ms pass idles the main looper so work posted
        // back from the background stream check can run and finish the broadcast.
        while (!broadcast.isDone && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(broadcast.isDone)
        assertEquals(AlarmKlaxonService.ACTION_PLAY_RINGTONE, startedServiceIntents().last().action)
    }

    @Test
    fun staleAlarmIsIgnored() {
        scheduledAlarm()
        // the scheduled time is in the future; delivered six minutes after it, it is stale
        val broadcast = systemAlarmIntent()
        // Rewinding to position 0 after unmarshall is needed, or CREATOR would read from the end
        // of the parcel.
        val stale = Alarm.CREATOR.createFromParcel(Parcel.obtain().apply {
            val bytes = broadcast.getByteArrayExtra(AlarmDatabase.ALARM_RAW_DATA)!!
            unmarshall(bytes, 0, bytes.size); setDataPosition(0)
        }).apply { time = System.currentTimeMillis() - 6 * 60_000L }
        val parcel = Parcel.obtain()
        stale.writeToParcel(parcel, 0)
        // Replaces the raw-data extra so the receiver sees the six-minute-old time.
        broadcast.putExtra(AlarmDatabase.ALARM_RAW_DATA, parcel.marshall())

        // Calls the receiver directly, bypassing the system alarm.
        AlarmReceiver().onReceive(context, broadcast)

        assertNull(shadowOf(context).nextStartedService)
    }

    @Test
    fun klaxonServicePlaysTheAlarmSoundInTheForeground() {
        val id = scheduledAlarm()
        val alarm = storedAlarmFiredNow(id)

        // Flags 0 and start id 1; create() must precede startCommand.
        val service = Robolectric.buildService(
            AlarmKlaxonService::class.java,
            AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_PLAY_RINGTONE)
        ).create().startCommand(0, 1).get()

        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Reads the private fields player and mediaPlayer by name; renaming either breaks this
        // test with NoSuchFieldException.
        val player = AlarmKlaxonService::class.java.getDeclaredField("player").apply { isAccessible = true }.get(service)!!
        val mediaPlayer = player.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(player) as MediaPlayer
        assertTrue(mediaPlayer.isPlaying)
    }

    @Test
    fun klaxonServicePlaysTheInCallSoundDuringACall() {
        // The permission lets the service read the call state; OFFHOOK stands for an active call.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        val alarm = storedAlarmFiredNow(scheduledAlarm())

        val service = Robolectric.buildService(
            AlarmKlaxonService::class.java,
            AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_PLAY_RINGTONE)
        ).create().startCommand(0, 1).get()

        val player = AlarmKlaxonService::class.java.getDeclaredField("player").apply { isAccessible = true }.get(service)!!
        // The nullable cast makes a missing player fail the assertion instead of throwing.
        val mediaPlayer = player.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(player) as MediaPlayer?
        assertTrue(mediaPlayer?.isPlaying == true)
    }

    @Test
    fun snoozeOnTheAlertScreenSetsTheSystemAlarmAgainAfterTheSnoozeTime() {
        val id = scheduledAlarm()
        // it rang five minutes before the snooze
        val alarm = storedAlarmFiredNow(id).apply { time -= 5 * 60_000L }
        val klaxon = Robolectric.buildService(
            AlarmKlaxonService::class.java,
            AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_PLAY_RINGTONE)
        ).create().startCommand(0, 1)
        val screen = alertScreen(alarm)

        // The button with the doAlarmStop text is the snooze action.
        click(screen, context.getString(R.string.doAlarmStop))

        assertTrue(screen.isFinishing)
        val snooze = startedServiceIntents().last()
        assertEquals(AlarmKlaxonService.ACTION_SNOOZE, snooze.action)
        // Taken before the snooze command runs, so it is a lower bound for the new trigger time.
        val snoozedAt = System.currentTimeMillis()
        // The same service instance gets the snooze as its second command, start id 2.
        klaxon.withIntent(snooze).startCommand(0, 2)
        val next = shadowOf(alarmManager).peekNextScheduledAlarm()!!
        // For example, with snoozeMinutes 10 the trigger must be at least 600,000 ms after
        // snoozedAt.
        assertTrue(next.triggerAtMs >= snoozedAt + alarm.snoozeMinutes * 60_000L)
        assertNotNull(shadowOf(notificationManager).getNotification(id))
        assertTrue(shadowOf(klaxon.get()).isStoppedBySelf)
    }

    @Test
    fun dismissOnTheAlertScreenStopsTheKlaxonWithoutSnooze() {
        val id = scheduledAlarm()
        val alarm = storedAlarmFiredNow(id)
        val klaxon = Robolectric.buildService(
            AlarmKlaxonService::class.java,
            AlarmKlaxonService.createActionIntent(context, alarm, AlarmKlaxonService.ACTION_PLAY_RINGTONE)
        ).create().startCommand(0, 1)
        val screen = alertScreen(alarm)

        click(screen, context.getString(R.string.dismiss_alarm))

        assertTrue(screen.isFinishing)
        val sent = startedServiceIntents()
        // Order matters: the radio dismiss intent comes just before the plain dismiss.
        assertEquals(listOf(AlarmKlaxonService.ACTION_DISMISS_RADIO, AlarmKlaxonService.ACTION_DISMISS),
            sent.takeLast(2).map { it.action })
        klaxon.withIntent(sent.last()).startCommand(0, 2)
        assertTrue(shadowOf(klaxon.get()).isStoppedBySelf)
        // Both the alert notification and the alarm's own notification must be gone.
        assertNull(shadowOf(notificationManager).getNotification(543))
        assertNull(shadowOf(notificationManager).getNotification(id))
    }
}
