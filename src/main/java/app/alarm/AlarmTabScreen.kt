/*
 * Builds the alarm tab in Compose: a lazy list with one leading header item followed by one row
 * per alarm, an empty-state message when there are no alarms, and a tab header drawn over the
 * list. The list's scroll state feeds lastScrollIndex through snapshotFlow, and that state is
 * passed into the header item. AlarmMainContent turns such an index into a horizontal shift and
 * fade of the clock. AlarmView draws one alarm row and hands the same AlarmItem back to the edit
 * or enable callbacks. openHelpUrl resolves the help link from resources and passes it to
 * ShareHelper.
 */
package app.alarm

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.common.ShareHelper
import app.home.headerHeight as homeHeaderHeight
import app.home.innerSpacing
import app.main.MainTab
import app.widget.showTabHeader
import app.widget.TabHeaderDefaults
import de.telbevex.android.app2.view.alarm.tickSeconds
import theme.TextColor
import tracking.ScreenTracker
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlin.math.max

@Composable
fun AlarmScreen(
    tabHeight: Dp = 60.dp,
    alarms: ImmutableList<AlarmItem>,
    timeLabel: String,
    onNewAlarm: () -> Unit,
    onEditAlarm: (AlarmItem) -> Unit,
    onEnableAlarmChange: (AlarmItem) -> Unit
) {
    // With alarms present, the list reserves room below the last row: the default 60dp tab height
    // plus 20dp gives 80dp, so the last alarm can scroll clear of the tab bar. An empty list gets
    // only 20dp because the empty layout below adds its own tabHeight + 20dp spacer.
    val bottomPadding = if (alarms.isEmpty()) 20.dp else (tabHeight + 20.dp)
    ScreenTracker.TrackScreen("Wecker")
    Box {
        val context = LocalContext.current
        // The header item receives the sum of the home header height and the tab header height,
        // passed as a raw dp value through .value.
        val headerHeight = homeHeaderHeight + TabHeaderDefaults.height()
        val listState = rememberLazyListState()
        // Remembered so the index survives recomposition; it starts at 0 and is written only by
        // the collector below.
        val lastScrollIndex = remember { mutableStateOf(0) }
        // Mirrors the list's scroll position into lastScrollIndex
        LaunchedEffect(key1 = listState) {
            // LaunchedEffect is keyed on listState, so collection restarts only if a different
            // list state object is supplied. snapshotFlow emits again whenever the snapshot state
            // read by the supplier changes.
            snapshotFlow(ItemCountSupplier(listState))
                .collect(IntStateCollector(lastScrollIndex))
        }
        Column(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.padding(horizontal = innerSpacing),
                state = listState,
                contentPadding = PaddingValues(bottom = bottomPadding)
            ) {
                // The header is always the first list entry, so alarm rows begin at list index 1.
                item {
                    AlarmItemContent(
                        headerHeight.value,
                        timeLabel,
                        onNewAlarm,
                        0,
                        lastScrollIndex
                    ).invoke(this, currentComposer, 0)
                }
                // With key null, rows are identified by position, so removing an alarm moves any
                // state remembered inside a row to the alarm that takes its index.
                items(
                    count = alarms.size,
                    key = null,
                    contentType = ItemAccessor({ null }, alarms),
                    itemContent = { ItemsContent(alarms, onEditAlarm, onEnableAlarmChange, 0).invoke(this, it, currentComposer, 0) }
                )
            }
            // The LazyColumn takes its content height, and the two weighted spacers split the
            // remaining height 2:1. The message therefore sits two thirds of the way down the free
            // space.
            if (alarms.isEmpty()) {
                Spacer(modifier = Modifier.weight(2f))
                Text(
                    text = stringResource(R.string.alarm_emptyMessage),
                    modifier = Modifier
                        .padding(horizontal = innerSpacing * 2)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = TextColor.hint,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.weight(1f))
                // This fixed gap keeps the message above the tab bar, matching the padding the
                // non-empty list reserves.
                Spacer(modifier = Modifier.height(tabHeight + 20.dp))
            }
        }
        // Because it is declared after the Column inside the Box, the tab header is drawn on top
        // of the scrolling list.
        showTabHeader(
            widthFraction = 1f,
            content = { Column(Modifier.height(homeHeaderHeight)) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = innerSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        stringResource(id = MainTab.Alarm.labelResId),
                        modifier = Modifier.weight(1f),
                        color = TextColor.secondary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    IconButton(
                        onClick = ContextActionInvoker(context),
                        modifier = Modifier.size(30.dp)
                    ) {
                        Icon(Icons.Outlined.Info, contentDescription = null)
                    }
                }
            } },
        )
    }
}

/**
 * Nine sample alarms cycling through three templates; only the first argument changes between
 * repeats, so ids 1 to 9 stay unique. The third template enables every DayOfWeek value.
 */
val defaultAlarms = listOf(
    AlarmItem(
        1, 8, 0, "8:00", "Beschreibung", listOf(DayOfWeek.MON, DayOfWeek.SUN).toImmutableList(), true,
    ),
    AlarmItem(
        2, 8, 0, "9:45", "Wecker", listOf(DayOfWeek.TUE, DayOfWeek.FRI).toImmutableList(), false,
    ), AlarmItem(
        3, 8, 0, "23:13", "", DayOfWeek.values().toList().toImmutableList(), true,
    ), AlarmItem(
        4, 8, 0, "8:00", "Beschreibung", listOf(DayOfWeek.MON, DayOfWeek.SUN).toImmutableList(), true,
    ),
    AlarmItem(
        5, 8, 0, "9:45", "Wecker", listOf(DayOfWeek.TUE, DayOfWeek.FRI).toImmutableList(), false,
    ), AlarmItem(
        6, 8, 0, "23:13", "", DayOfWeek.values().toList().toImmutableList(), true,
    ), AlarmItem(
        7, 8, 0, "8:00", "Beschreibung", listOf(DayOfWeek.MON, DayOfWeek.SUN).toImmutableList(), true,
    ),
    AlarmItem(
        8, 8, 0, "9:45", "Wecker", listOf(DayOfWeek.TUE, DayOfWeek.FRI).toImmutableList(), false,
    ), AlarmItem(
        9, 8, 0, "23:13", "", DayOfWeek.values().toList().toImmutableList(), true,
    ),
).toImmutableList()

/**
 * Takes the BoxScope explicitly so that align can be applied from outside the Box content lambda.
 * Reading tickSeconds recomposes the clock on every tick.
 */
@Composable
private fun AlarmClockWithState(
    scope: BoxScope,
    alarmDefaultText: String
) {
    val seconds by tickSeconds()
    AlarmClock(
        modifier = with(scope) {
            Modifier
                .padding(top = 40.dp, bottom = 40.dp)
                .align(Alignment.Center)
        }.fillMaxWidth(0.8f),
        timeLabel = alarmDefaultText,
        clockType = Interval.Seconds(seconds)
    )
}

@Composable
internal fun AlarmMainContent(
    lastScrollIndex: Int,
    alarmDefaultText: String,
    onNewAlarm: () -> Unit
) {
    // Holds the measured width of this column in dp, refreshed on every placement. It is the
    // scroll distance over which the clock fades from opaque to invisible.
    var clockWidth by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // These are plain locals captured by the graphicsLayer block. Each run of that block adds the
    // change since its previous run to filledWidth.
    var scrollIndex = 0
    var filledWidth = 0f
    Column(
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                clockWidth = with(density) { coordinates.size.width.toDp() }
            }
            // Shifts and fades the clock out by the accumulated scroll distance
            .graphicsLayer {
                // Worked example: lastScrollIndex going from 0 to 3 gives filledWidth 3,
                // translationX 1.5 px and, for a 300 px column, alpha 0.99. max holds alpha at 0
                // once filledWidth reaches the width in pixels.
                filledWidth += lastScrollIndex - scrollIndex;
                translationX = (filledWidth) * 0.5f
                alpha =
                    max(0f, 1f - filledWidth / clockWidth.toPx())
                scrollIndex = lastScrollIndex
            }
            .wrapContentHeight()
            .fillMaxWidth()
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Box(modifier = Modifier.fillMaxWidth()) {
            AlarmClockWithState(this, alarmDefaultText)
            // The add button is placed at the bottom-end corner of the same Box as the clock, so
            // it overlaps the clock area, lifted 10dp, and calls onNewAlarm directly.
            FloatingActionButton(
                onClick = onNewAlarm,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 10.dp),
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            ) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        }
    }
}

@Composable
fun AlarmView(
    alarm: AlarmItem, onEditAlarm: (AlarmItem) -> Unit,
    onEnableAlarmChange: (AlarmItem) -> Unit
) {
    Row(
        modifier = Modifier
            .clickable { onEditAlarm(alarm) }
            .background(MaterialTheme.colors.background)
            .padding(vertical = 10.dp)
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Shows the stored time string followed by " Uhr", for example "8:00 Uhr".
            Text("${alarm.time} Uhr", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            var subline = alarmDaysText(alarm.daysEnabled)
            // A blank or whitespace-only description leaves only the days text. Otherwise the row
            // reads, for example, "Beschreibung - " followed by the days text.
            if (alarm.description.isNotBlank()) {
                subline = alarm.description + " - " + subline
            }
            Text(
                subline, color = TextColor.secondary, fontSize = 15.sp
            )
        }

        Spacer(modifier = Modifier.width(10.dp))
        // The new checked value is ignored; the unchanged alarm is passed on, so the caller
        // decides the new enabled state.
        Switch(alarm.isEnabled, onCheckedChange = { onEnableAlarmChange(alarm) })
    }
}

/**
 * Looks up the help URL from the string resources of the given context and hands it to
 * ShareHelper.openLink.
 */
internal fun openHelpUrl(context: Context) {
    ShareHelper.openLink(context, context.getString(R.string.help_screen_url))
}
