package app.alarm

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Renders a header item followed by one row per sound in alarmSoundList, for use as the content
 * lambda of a lazy list.
 */
class AlarmListContent(
    private val alarmSoundList: List<AlarmSound>,
    private val radioSelected: Boolean,
    private val onRadioAsAlarmToggle: (Boolean) -> Unit,
    private val changed: Int,
    private val selectedSound: AlarmSound?,
    private val radioAlarm: Boolean,
    private val onAlarmSoundClick: (AlarmSound) -> Unit,
) :
    Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {

        // The header comes first so sound rows start at index 1 of the list.
        listScope.item(
            content = { AlarmSoundItemContent(radioSelected, onRadioAsAlarmToggle, changed)(this) }
        )
        // One entry per sound; the content type of every entry is null
        listScope.items(
            alarmSoundList.size,
            null,
            ItemAccessor({ _: AlarmSound -> null }, alarmSoundList),
            { ItemsRenderer(alarmSoundList, selectedSound, radioAlarm, onAlarmSoundClick)(this, it) }
        )
    }
}
