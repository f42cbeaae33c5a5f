/*
 * Backs an alarm edit screen. It reads an existing alarm, or starts a new one, from saved-state
 * arguments, keeps the editable values as Compose state, and writes them back through the
 * scheduler. The init block fills that state and sets closeEvent when no stored alarm is found and
 * the alarm is not new. It loads sounds in a coroutine, so sounds and selectedSound start empty.
 * The player callback updates playing, which selectSound reads to toggle previews. saveAlarm
 * inserts a row for new alarms and then schedules with the current values.
 */
package app.alarm

import alarms.AlarmScheduler
import app.alarm.sounds.AlarmSoundRepo as AlarmRepository
import app.alarm.sounds.fromWeekDays
import app.alarm.sounds.toWeekDays
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dalnoza.AudioPlayer
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app2.view.AMSApp
import kotlinx.coroutines.launch
import java.util.Calendar

class AlarmViewModel2(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val logTag = AlarmViewModel2::class.java.simpleName
    private val app = AMSApp.getOrCreateInstance()
    private val alarmScheduler = AlarmScheduler(app)
    private val alarmRepository = AlarmRepository(app)
    private val soundPlayer = AudioPlayer(context = app) { isPlaying ->
        playing = isPlaying
    }

    var time by mutableStateOf(AlarmTime(0, 0))
        private set
    var playing by mutableStateOf(false)
        private set
    var vibrate by mutableStateOf(true)
        private set
    var label by mutableStateOf("")
        private set
    var sounds by mutableStateOf<List<AlarmSound>>(emptyList())
        private set
    var selectedSound by mutableStateOf<AlarmSound?>(null)
        private set
    var days by mutableStateOf<List<DayOfWeek>>(emptyList())
        private set

    val closeEvent = MutableLiveData<Boolean>(false)

    val newAlarm = savedStateHandle.get<Boolean>("newAlarm") ?: false

    private val alarmId: Int? = savedStateHandle.get<Int>("alarmId")
    /**
     * Not editable here: it is taken from the stored alarm, or is true when none is found, and is
     * passed unchanged to schedule.
     */
    private val enabled: Boolean

    init {
        val alarm = alarmId?.let { AlarmDatabase.getAlarm(app, it) }
        enabled = alarm?.enabled ?: true
        // When closeEvent is set, every other field keeps its default value.
        if (alarm == null && !newAlarm) {
            closeEvent.value = true
        } else {
            days = alarm?.daysOfWeek?.toWeekDays() ?: emptyList()
            label = alarm?.label ?: ""
            // A new alarm defaults to five minutes from now. For example, at 23:58 the time
            // becomes 00:03, because Calendar rolls over the hour.
            val currentTime = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 5)
            }
            time = AlarmTime(
                hours = alarm?.hour ?: currentTime.get(Calendar.HOUR_OF_DAY),
                minutes = alarm?.minutes ?: currentTime.get(Calendar.MINUTE)
            )
            viewModelScope.launch {
                // Vibration is on for new alarms and for alarms set to vibrate.
                vibrate = alarm == null || alarm.vibrate

                // With no alarm, this text is "null". A ringtone matches when its display name
                // appears anywhere in the text; otherwise the default is used.
                val savedSoundName = alarm?.alert.toString()
                val loadedSounds = alarmRepository.loadRingtones()
                // Falls back to the last loaded ringtone when none is marked default; an empty
                // list makes last() throw.
                val defaultSound = loadedSounds.firstOrNull { it.isDefault } ?: loadedSounds.last()
                val savedSound =
                    loadedSounds.firstOrNull { savedSoundName.contains(it.displayName) } ?: defaultSound
                sounds = loadedSounds.map { it -> AlarmSound(it) }
                val selectSound = if (newAlarm) {
                    AlarmSound(defaultSound)
                } else {
                    AlarmSound(savedSound)
                }
                selectedSound = selectSound
            }
        }
    }

    fun stopPreview() {
        soundPlayer.stop()
    }

    fun toggleDay(dayOfWeek: DayOfWeek) {
        days = if (days.contains(dayOfWeek)) days - dayOfWeek else days + dayOfWeek
    }

    fun onVibrateChanged(newValue: Boolean) {
        vibrate = newValue
    }

    fun onLabelChanged(newValue: String) {
        label = newValue
    }

    fun onHoursChanged(hours: Int) {
        time = time.copy(hours = hours)
    }

    fun onMinutesChanged(minutes: Int) {
        time = time.copy(minutes = minutes)
    }

    fun cancelAlarm() {
        if (alarmId != null) alarmScheduler.cancel(alarmId)
    }

    override fun onCleared() {
        super.onCleared()
        soundPlayer.release()
    }

    fun selectSound(alarmSound: AlarmSound) {
        // Choosing a different sound starts its preview at once. Choosing the selected sound again
        // stops the preview while it is playing, or restarts it otherwise.
        if (selectedSound != alarmSound) {
            selectedSound = alarmSound
            soundPlayer.playUri(alarmSound.sound.uri, false)
            soundPlayer.startProgressTimer()
        } else {
            if (playing) soundPlayer.stop() else {
                soundPlayer.playUri(alarmSound.sound.uri, false)
                soundPlayer.startProgressTimer()
            }
        }
    }


    /**
     * For a new alarm, the id is parsed from the second path segment of the inserted row's URI.
     * Otherwise alarmId is required, and the non-null assertion throws when it is null.
     */
    fun saveAlarm() {
        val id = if (newAlarm) {
            val alarmUri = AlarmDatabase.addAlarm(
                app, app.contentResolver, time.hours, time.minutes
            )
            alarmUri.pathSegments[1].toInt()
        } else alarmId!!
        alarmScheduler.schedule(
            id,
            enabled,
            time.hours,
            time.minutes,
            label,
            vibrate,
            selectedSound?.sound?.uri?.toString(),
            days.fromWeekDays()
        )
    }

}
