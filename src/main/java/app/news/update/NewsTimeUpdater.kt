/*
 * Polls a NewsTimeSource on a clock-aligned schedule while connected, passing each successful
 * NewsTime to the callback. onAutoConnectionChange starts the schedule on connect and cancels it
 * on disconnect; the running flag prevents a second launch. The coroutine checks at once, then at
 * minute 36 if started within minutes 7 to 36, and from then on near minutes 6 and 36 of every
 * hour.
 */
package app.news.update

import android.content.Context
import android.util.Log
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import xb.NewsTime
import xb.NewsTimeResult
import xb.NewsTimeSource

class NewsTimeUpdater(
    context: Context,
    private val serviceScope: CoroutineScope,
    private val onNewsTimeUpdate: (NewsTime) -> Unit
) {
    private val newsTimeSource = NewsTimeSource(context)

    private var job: Job? = null

    private var running = false

    private val intervalMillis = 60_000L // 60 seconds

    // Minutes past the full hour at which the news time is checked
    private val maxMinutes = 36
    private val minMinutes = 6

    private val tag = this::class.java.simpleName

    /**
     * Repeated connected events leave a running schedule alone; a disconnect cancels the job and
     * clears the flag.
     */
    fun onAutoConnectionChange(isConnected: Boolean) {
        if (isConnected) {
            if (!running) startNewsTimeUpdate()
        } else {
            stopNewsTimeUpdate()
        }
    }

    private fun startNewsTimeUpdate() {
        job?.cancel()
        running = true

        job = serviceScope.launch {

            // Launch immediate check
            launch() {
                checkNewsTime()
                ensureActive()
                val currentMinute = currentMinute()
                // True for minutes 7 through 36; for example, at minute 20 it waits 16 minutes and
                // checks at :36.
                val betweenMin: Boolean =
                    !(currentMinute > maxMinutes || minMinutes + 1 > currentMinute)
                if (betweenMin) {
                    val remainingMinutesUntilUpdate = maxMinutes - currentMinute
                    delay(remainingMinutesUntilUpdate * intervalMillis)
                    checkNewsTime()
                }

                ensureActive()
                // Waits until minute 6, of this hour if still before it, otherwise of the next
                // hour.
                delay(minutesUntilNextUpdate() * intervalMillis)
                checkNewsTime()
                // Alternates checks 30 minutes after :06 and at the following :06, recomputing the
                // second wait from the clock each time.
                while (true) {
                    ensureActive()
                    delay((maxMinutes - minMinutes) * intervalMillis)
                    checkNewsTime()
                    ensureActive()
                    delay(minutesUntilNextUpdate() * intervalMillis)
                    checkNewsTime()
                }
            }
        }
    }

    private fun stopNewsTimeUpdate() {
        job?.cancel()
        running = false
    }

    private suspend fun checkNewsTime() {
        when (val checkNewsTimeResult = newsTimeSource.fetch()) {
            is NewsTimeResult.Success -> {
                val newsTime: NewsTime = checkNewsTimeResult.value
                onNewsTimeUpdate(newsTime)
            }

            is NewsTimeResult.Failure -> {
                // Failures are only logged; the schedule keeps running.
                Log.w(tag, "checkNewsTime: failure", checkNewsTimeResult.error)
            }
        }
    }

    private fun currentMinute(): Int =
        Calendar.getInstance().get(Calendar.MINUTE)

    /**
     * Minutes until the next :06; for example, minute 3 gives 3, minute 50 gives 16, and minute 6
     * gives 60.
     */
    private fun minutesUntilNextUpdate(): Int {
        val minutes = currentMinute()
        return if (minutes < minMinutes) {
            minMinutes - minutes
        } else {
            60 - minutes + minMinutes
        }
    }
}
