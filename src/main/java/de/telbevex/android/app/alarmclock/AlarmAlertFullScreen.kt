/*
 * Lock-screen alarm popup that shows the alarm label and current time through a Compose
 * AlarmPopupScreen. Button clicks send snooze, dismiss or dismiss_radio intents to
 * AlarmKlaxonService as foreground-service starts and then close the activity. onCreate reads the
 * alarm and volume setting, sets show-when-locked and turn-screen-on behaviour, and registers a
 * non-exported receiver for kill broadcasts. onResume rebuilds the UI each time, so the Compose
 * state is refreshed on every return to the foreground. mAlarm is shared by every action and must
 * be set before any button or kill broadcast is handled.
 */
package de.telbevex.android.app.alarmclock

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import app.alarm.AlarmPopupScreen
import app.common.CrashLogger
import theme.AppTheme
import de.telbevex.android.app2.view.main.MainActivity
import androidx.fragment.app.FragmentActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class AlarmAlertFullScreen : FragmentActivity() {

    /**
     * Closes this popup only when the killed alarm's id matches the one being shown; broadcasts
     * for other alarms, or without an alarm extra, are ignored.
     */
    private val killReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val alarm = intent.getParcelableExtra<Alarm>("de.innomos.alarmclock.intent.extra.alarm")
            if (alarm != null) {
                if (mAlarm!!.id == alarm.id) {
                    Log.v(TAG, "mReceiver: recieved KILL for " + alarm.id)
                    finishAndCancel(true)
                }
            }
        }
    }

    private var alertWindow: Window? = null
    /**
     * Set from the launching intent in onCreate and replaced in onNewIntent; several methods
     * dereference it with !!, so they fail if the intent carried no alarm.
     */
    var mAlarm: Alarm? = null
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Compose state holders, so writes through the setters recompose AlarmPopupScreen after
     * setContent has been called.
     */
    private val allowSnooze = mutableStateOf(true)
    private val allowDismiss = mutableStateOf(true)
    private val dismissState = mutableStateOf(DismissState.CLOSE)
    private val dateText = mutableStateOf<String>("")
    private val label = mutableStateOf<String?>(null)
    private val volumeSettingKey = "volume_button_setting"
    /**
     * Parsed from a string preference that defaults to "0"; a stored value that is not an integer
     * makes parseInt throw during onCreate.
     */
    var volumeLevel = 0

    companion object {

        private val TAG = AlarmAlertFullScreen::class.java.simpleName

        @JvmStatic
        fun shouldHideSnooze(context: Context): Boolean {
            val consecutiveDismissed: Long = AlarmDatabase.getConsecutiveDismissCount(context) + 2
            return consecutiveDismissed >= 6
        }

        @JvmStatic
        fun prepareIntent(context: Context?, alarm: Alarm?, type: String): Intent {
            Log.w(TAG, "prepareIntent: type = $type")
            val i = Intent(context, AlarmAlertFullScreen::class.java).apply {
                putExtra("param_type", type)
                putExtra("de.innomos.alarmclock.intent.extra.alarm", alarm)
            }
            return i
        }

        @JvmStatic
        fun createScreenOffIntent(context: Context?, alarm: Alarm?): Intent {
            Log.w(TAG, "createScreenOffIntent")
            return Intent(context, AlarmAlertFullScreen::class.java).apply {
                putExtra("de.innomos.alarmclock.intent.extra.alarm", alarm)
                putExtra("screen_off", true)
            }
        }

    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        mAlarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm")
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val settingStr = sharedPref.getString(volumeSettingKey, "0")
        volumeLevel = Integer.parseInt(settingStr!!)

        val window = window
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // API 27 and later use the activity methods and ask the keyguard to dismiss; older
        // versions set the equivalent window flags and also keep the screen on.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguard.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            alertWindow = window
        }
        // Not exported, so the kill broadcast is received only from inside the app.
        ContextCompat.registerReceiver(
            this,
            killReceiver,
            IntentFilter("de.innomos.alarmclock.alarm_killed"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        initLayout(mAlarm, intent.getStringExtra("param_type"))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(killReceiver)
    }

    /**
     * Only the alarm and label are updated; the activity's intent is not replaced, so later
     * initLayout calls still read param_type from the original intent.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        mAlarm = newIntent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm")
        setLabelFromAlarm(mAlarm)

    }

    override fun onBackPressed() {
        // Don't allow back to dismiss.
        return
    }

    /**
     * Re-applies the lock-screen window flags on every resume and recomposes the whole screen with
     * a fresh time.
     */
    override fun onResume() {
        super.onResume()

        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        alertWindow = window
        initLayout(mAlarm, intent.getStringExtra("param_type"))
    }

    fun setDateText(text: String) {
        this.dateText.value = text
    }
    fun getDateText(): String = dateText.value

    fun setLabel(text: String?) {
        this.label.value = text
    }
    fun getLabel(): String? = label.value

    fun setLabelFromAlarm(alarm: Alarm?) {
        setLabel(alarm!!.getLabelOrDefault(this))
    }

    fun getAllowSnooze(): Boolean = allowSnooze.value
    fun getAllowDismiss(): Boolean = allowDismiss.value
    fun getDismissState(): DismissState = dismissState.value

    fun sendSnooze() {
        val snoozeIntent = AlarmKlaxonService.createActionIntent(this, mAlarm, "snooze")
        CrashLogger.logMessage("AlarmKlaxonService.startForegroundService: from AlarmAlertFullScreen.sendSnooze")
        ContextCompat.startForegroundService(this, snoozeIntent)
    }

    fun sendDismissKlaxon() {
        val dismissIntent = AlarmKlaxonService.createActionIntent(this, mAlarm, "dismiss")
        CrashLogger.logMessage("AlarmKlaxonService.startForegroundService: from AlarmAlertFullScreen.sendDismissKlaxon")
        ContextCompat.startForegroundService(this, dismissIntent)
    }

    fun sendDismissRadio() {
        val dismissIntent = AlarmKlaxonService.createActionIntent(this, mAlarm, "dismiss_radio")
        CrashLogger.logMessage("AlarmKlaxonService.startForegroundService: from AlarmAlertFullScreen.sendDismissRadio")
        ContextCompat.startForegroundService(this, dismissIntent)
    }

    /**
     * The radio is dismissed as well unless the state is OK; with CLOSE or CLOSE_SNOW_ALARM both
     * dismiss intents are sent.
     */
    fun dismissAlarm() {
        if (dismissState.value != DismissState.OK) {
            sendDismissRadio()
        }
        sendDismissKlaxon()
        finishAndCancel(false) // dismiss the notification
    }

    /**
     * The notification whose id equals the alarm id is cancelled only when cancelNotification is
     * false; the kill receiver passes true and just finishes.
     */
    fun finishAndCancel(cancelNotification: Boolean) {
        if (!cancelNotification) {
            val noMan = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            noMan.cancel(mAlarm!!.id) // dismiss the notification
        }
        finish()
    }

    /**
     * Opens MainActivity on the player with this alarm, then silences the klaxon and closes the
     * popup like a dismiss.
     */
    fun openPlayer() {
        MainActivity.start(this, mAlarm!!, "open_player")
        sendDismissKlaxon()
        finishAndCancel(false) // dismiss the notification
    }

    /**
     * The snooze button shows only when snooze is allowed and shouldHideSnooze is false; top
     * padding is dropped when this instance is the AlarmAlert subclass.
     */
    fun initLayout(alarm: Alarm?, type: String?) {
        Log.d(TAG,"initLayout: type = $type")
        setLabelFromAlarm(alarm)

        val now = Date()
        setDateText(timeFormat.format(now))

        val hideSnooze = shouldHideSnooze(this)

        // Each call replaces the composition; the callbacks are method references, so they act on
        // whatever mAlarm holds when a click happens.
        setContent {
            AppTheme {
                AlarmPopupScreen(
                    showTopPadding = this@AlarmAlertFullScreen !is AlarmAlert,
                    showSnoozeButton = getAllowSnooze() && !hideSnooze,
                    showOpenRadioButton = getAllowDismiss(),
                    dismissType = getDismissState(),
                    timeLabel = getDateText(),
                    label = getLabel(),
                    onDismissClick = ::dismissAlarm,
                    onOpenRadioClick = ::openPlayer,
                    onSnoozeClick = ::snoozeAlarm
                )
            }
        }
    }

    fun snoozeAlarm() {
        sendSnooze()
        finishAndCancel(false)
    }

    enum class DismissState { CLOSE, CLOSE_SNOW_ALARM, OK }

}
