/*
 * Full-screen alarm alert variant that waits for the screen to turn off and then hands over to a
 * screen-off AlarmAlertFullScreen. A screen-off broadcast triggers checkKeyguard. While the
 * keyguard is not engaged, the check re-posts itself every 500 ms through keyguardHandler. Once
 * the keyguard is locked, or the read budget is spent, it starts the screen-off intent and
 * finishes. The receiver and pending messages live between onCreate and onDestroy.
 */
package de.telbevex.android.app.alarmclock

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log

class AlarmAlert : AlarmAlertFullScreen() {

    private var keyguardReadCount = 0
    private val maxKeyguardReads = 5

    companion object {

        private val TAG2: String = AlarmAlert::class.java.simpleName

        @JvmStatic
        fun prepareIntent(context: Context?, alarm: Alarm?, type: String): Intent {
            Log.w(TAG2, "prepareIntent: type = $type")
            val i = Intent(context, AlarmAlert::class.java)
            i.putExtra("param_type", type)
            i.putExtra("de.innomos.alarmclock.intent.extra.alarm", alarm)
            return i
        }

    }

    /**
     * Post-increments the counter on every call, so each call uses up one of the maxKeyguardReads
     * reads whether or not it returns true.
     */
    private fun canReadKeyguard(): Boolean {
        if (keyguardReadCount++ >= maxKeyguardReads) {
            Log.e(TAG2, "Tried to read keyguard status too many times, bailing...")
            return false
        }
        return true
    }

    /**
     * When the keyguard is not restricting input, the check is repeated after 500 ms rather than
     * handing over immediately; the KeyguardManager travels in the message object so handleMessage
     * can reuse it.
     */
    private fun checkKeyguard(keyguard: KeyguardManager) {
        if (!keyguard.inKeyguardRestrictedInputMode() && canReadKeyguard()) {
            if (canReadKeyguard()) {
                keyguardHandler.sendMessageDelayed(keyguardHandler.obtainMessage(0, keyguard), 500)
            }
        } else {
            startActivity(AlarmAlertFullScreen.createScreenOffIntent(this@AlarmAlert, mAlarm))
            finish()
        }
    }

    /**
     * Created during activity construction without a Looper argument, so it binds to the main
     * thread's looper; messages use what = 0, which onDestroy removes.
     */
    private val keyguardHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            val km = msg.obj as KeyguardManager
            checkKeyguard(km)
        }
    }

    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            checkKeyguard(km)
        }
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    /**
     * Dropping pending what = 0 messages stops a delayed check from starting a new activity after
     * this one is gone.
     */
    override fun onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
        keyguardHandler.removeMessages(0)
    }

}
