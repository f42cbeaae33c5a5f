/*
 * Lays out the traffic screen as a full-screen box: content for the selected MapMode crossfades
 * underneath, and a rounded tab bar is drawn over its top edge. All state is hoisted. A tab click
 * only reports the wanted mode through onChangeTab, so the screen changes once the caller passes a
 * new selectedTab back. On the map tab, mapVisible chooses between TrafficMapScreen and a
 * placeholder card whose buttons check location permission or hand off to the list. The indicator
 * animates its two edges separately, so it slides and resizes between tabs.
 */
package app.traffic2

import androidx.annotation.DrawableRes
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.common.StatusBarSpacer
import app.common.statusBarHeight
import de.telbevex.android.app2.view.traffic.map.AutoHideToast
import theme.cardBorder
import theme.tabBarBackground
import theme.tabBarContent
import de.telbevex.android.app2.view.traffic.map.TrafficMapScreen
import kotlinx.collections.immutable.ImmutableList as b_2
import kotlinx.coroutines.launch

/**
 * Gap between each edge of the selected tab and the indicator line; a tab spanning 0 to 200 dp
 * gets a line from 10 to 190 dp.
 */
val indicatorInset = 10.dp

/**
 * The TabRow picks its selected slot by selectedTab.ordinal, and the indicator indexes
 * tabPositions the same way. So the HomeTab calls below must stay in the declaration order of the
 * MapMode constants they select, and every mode passed here needs a tab at its ordinal.
 */
@Composable
private fun HomeTabBar(selectedTab: MapMode, onChangeTab: (MapMode) -> Unit) {
    val color: Color = tabBarBackground
    TabRow(
        selectedTabIndex = selectedTab.ordinal,
        backgroundColor = color,
        indicator = { tabPositions: List<TabPosition> ->
            HomeTabIndicator(
                tabPositions,
                selectedTab
            )
        }
    )
    {
        HomeTab(
            iconRes = R.drawable.map,
            label = androidx.compose.ui.res.stringResource(id = R.string.traffic_statistic_title),
            selected = selectedTab == MapMode.Map,
            onClick = { onChangeTab(MapMode.Map) },
        )
        HomeTab(
            iconRes = R.drawable.list_search,
            label = androidx.compose.ui.res.stringResource(id = R.string.traffic_list_headline),
            selected = selectedTab == MapMode.List,
            onClick = { onChangeTab(MapMode.List) }
        )
    }
}

/**
 * Draws a 2 dp line under the selected tab. The left and right edges are animated as two separate
 * Dp states, so moving to a tab of another width changes the line's length while it slides.
 */
@Composable
private fun HomeTabIndicator(
    tabPositions: List<TabPosition>,
    selectedTab: MapMode
) {
    val indicatorLeft by animateDpAsState(
        targetValue = tabPositions[selectedTab.ordinal].left,
        label = "indicatorLeft"
    )
    val indicatorRight by animateDpAsState(
        targetValue = tabPositions[selectedTab.ordinal].right,
        label = "indicatorRight"
    )
    // The indicator spans the selected tab, inset on both sides
    val left = indicatorLeft + indicatorInset
    // Worked example: with the edges at 120 and 300 dp, left is 130 and width is 300 - 10 - 130 =
    // 160 dp, so the line ends at 290 dp.
    val width = indicatorRight - indicatorInset - left

    // wrapContentSize(BottomStart) lets the line keep its own size at the bottom start of the
    // indicator slot; offset then shifts it to the selected tab and width sets its span.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = left)
            .width(width)
            .fillMaxWidth()
            .height(2.dp)
            .background(color = MaterialTheme.colors.surface)
    )
}

/**
 * One tab, made of an icon, a 10 dp gap and a label. The 45 dp height matches the 45 dp that
 * TrafficScreen adds to the status bar height, and selection shows only as a bold label.
 */
@Composable
private fun HomeTab(
    @DrawableRes iconRes: Int,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable comes before padding, so the 15 dp side padding is part of the touch area.
    Row(
        modifier
            .clickable(onClick = onClick)
            .height(45.dp)
            .padding(start = 15.dp, end = 15.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = label,
            modifier = Modifier.wrapContentHeight(),
            color = tabBarContent,
            fontSize = 20.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * Shown on the map tab when mapVisible is false: a stretched background image, a white card with a
 * message and two buttons, and a toast near the bottom.
 */
@Composable
private fun MapNotAllowedByUserLayout(button0Height: Dp, onNavigateToLocationSettings: () -> Unit) {

    // Controls the toast. It holds the last result of checkLocationPermission and is passed back
    // into the next call. remember keeps it only across recompositions, so it starts false each
    // time this layout enters composition.
    var sendFeedback by remember { mutableStateOf(false) }
    // Scope bound to this layout's composition; a permission check still running when the layout
    // leaves is cancelled with it.
    val coroutineScope = rememberCoroutineScope()

    val context = LocalContext.current

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.autobahn),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // With weight 1 here and 2 below, the height not used by the card is split one third
            // above and two thirds below; 600 dp left over puts 200 dp above the card.
            Spacer(modifier = Modifier.weight(1f))

            Row(modifier = Modifier.fillMaxWidth()) {
                Spacer(modifier = Modifier.weight(1f))
                // Between weight-1 spacers the card takes 5 of 7 parts of the width: on a 350 dp
                // row it is 250 dp wide with 50 dp on each side.
                Surface(
                    modifier = Modifier.weight(5f),
                    shape = RoundedCornerShape(5.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, cardBorder),
                    elevation = 5.dp
                ) {
                    Column(
                        modifier = Modifier.padding(
                            start = 20.dp,
                            top = 20.dp,
                            end = 15.dp,
                            bottom = 15.dp
                        ), horizontalAlignment = Alignment.End
                    ) {
                        Text(
                            text = androidx.compose.ui.res.stringResource(id = R.string.filter_hint_gps_permission_denied_content),
                            color = Color.Black,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Left,
                            style = MaterialTheme.typography.body1
                        )
                        Spacer(modifier = Modifier.height(10.dp))

                        // Runs checkLocationPermission in the remembered scope with the current
                        // toast flag and stores its result, which shows or hides the toast at the
                        // bottom.
                        Button(
                            onClick = {
                                coroutineScope.launch {
                                    sendFeedback = checkLocationPermission(context, sendFeedback)
                                }
                            }
                        ) {
                            Text(text = androidx.compose.ui.res.stringResource(id = R.string.filter_hint_gps_permission_allow))
                        }
                        // Calls onNavigateToLocationSettings directly; TrafficScreen passes
                        // onGoToListView here, and the label comes from the show_list string.
                        Button(
                            onClick = onNavigateToLocationSettings
                        ) {
                            Text(text = androidx.compose.ui.res.stringResource(id = R.string.filter_hint_gps_permission_show_list))
                        }

                    }
                }
                Spacer(modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.weight(2f))
        }

        // Padded by button0Height and then by 20 dp on every side, so the bottom gap is
        // button0Height + 20 dp, e.g. 56 + 20 = 76 dp.
        Box(modifier = Modifier
                .padding(bottom = button0Height)
                .padding(20.dp)
                .align(Alignment.BottomCenter)) { AutoHideToast(
            messageText = androidx.compose.ui.res.stringResource(id = R.string.filter_hint_gps_permission_always_off),
            show = sendFeedback) }
    }
}

/**
 * Renders only what the caller passes in. Most arguments are forwarded positionally to
 * TrafficMapScreen or TrafficListScreen, so their order must match those functions' parameters.
 */
@Composable
fun TrafficScreen(
    mapLayoutTopSpacing: Dp,
    listLayoutBottomSpacing: Dp = 0.dp,
    selectedTab: MapMode,
    isLoading: Boolean,
    locationReadable: Boolean,
    gpsPermissionRequirement: PermissionRequirement = PermissionRequirement.NOT_NEEDED,
    selectedFilters: FiltersSelection,
    mapVisible: Boolean,
    onChangeTab: (MapMode) -> Unit,
    onToggleFilter: (FilterTarget) -> Unit,
    sortingTypes: List<SortOrder>,
    sortingType: SortOrder?,
    onSortingTypeChange: (SortOrder) -> Unit,
    trafficItems: b_2<TrafficListEntry>,
    mapKey: Long?,
    onItemClicked: (MapItem) -> Unit,
    onNoItemClicked: () -> Unit,
    isRefreshing: Boolean,
    onDataRefreshRequested: () -> Unit,
    onReportTraffic: () -> Unit,
    onMapFirstOpen: () -> Unit,
    onLocateMe: () -> Unit,
    areaEventsFilterOption: FilterItem?,
    durationEventsFilterOption: FilterOption?,
    onMapEventProcessed: (FilterItem) -> Unit,
    onListEventProcessed: (FilterOption) -> Unit,
    onGoToLocationSettings: () -> Unit,
    onGoToListView: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The key true never changes, so this runs once each time TrafficScreen enters
        // composition, and it calls onMapFirstOpen only if the map tab is selected then; later
        // switches to the map do not rerun it here.
        LaunchedEffect(true) {
            if (selectedTab == MapMode.Map) {
                onMapFirstOpen()
            }
        }

        // 45 dp of tabs plus the status bar covered by StatusBarSpacer; with a 24 dp status bar
        // this is 69 dp and the content starts at 59 dp.
        val tabBarHeight: Dp = 45.dp + statusBarHeight

        // The content starts slightly below the tab bar, underneath its rounded bottom corners
        Crossfade(
            targetState = selectedTab,
            modifier = Modifier.padding(top = tabBarHeight - 10.dp)
        ) { tab ->
            when (tab) {
                MapMode.Map -> {
                    if (mapVisible) {
                        TrafficMapScreen(
                            mapLayoutTopSpacing,
                            isLoading,
                            gpsPermissionRequirement,
                            selectedFilters,
                            onToggleFilter,
                            trafficItems,
                            mapKey,
                            onItemClicked,
                            onNoItemClicked,
                            onReportTraffic,
                            onMapFirstOpen,
                            onLocateMe,
                            onGoToLocationSettings,
                            areaEventsFilterOption,
                            onMapEventProcessed
                        )
                    } else {
                        MapNotAllowedByUserLayout(
                            button0Height = mapLayoutTopSpacing,
                            onNavigateToLocationSettings = onGoToListView
                        )
                    }
                }

                MapMode.List -> {
                    TrafficListScreen(
                        mapLayoutTopSpacing,
                        listLayoutBottomSpacing,
                        selectedFilters,
                        locationReadable,
                        gpsPermissionRequirement,
                        onToggleFilter,
                        sortingTypes,
                        sortingType,
                        onSortingTypeChange,
                        trafficItems,
                        mapKey,
                        isRefreshing,
                        onDataRefreshRequested,
                        onGoToLocationSettings,
                        onItemClicked,
                        onReportTraffic,
                        durationEventsFilterOption,
                        onListEventProcessed
                    )
                }

                else -> {}
            }
        }

        // Declared after the Crossfade, so it draws above it in the Box and covers the content's
        // top 10 dp with its rounded bottom corners.
        Surface(
            modifier = Modifier.height(tabBarHeight),
            shape = RoundedCornerShape(
                topStart = 0.dp,
                topEnd = 0.dp,
                bottomEnd = 10.dp,
                bottomStart = 10.dp
            ),
            color = tabBarBackground,
            contentColor = tabBarContent,
            elevation = 5.dp
        ) {
            Column {
                StatusBarSpacer()
                HomeTabBar(selectedTab = selectedTab, onChangeTab = { onChangeTab(it) })
            }
        }
    }
}
