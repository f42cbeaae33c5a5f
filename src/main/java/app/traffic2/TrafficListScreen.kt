/*
 * Shows the traffic list inside a swipe-to-refresh container, with the filter bar laid over its
 * top edge and a column of controls pinned to the bottom. The bottom column holds a sort button
 * that opens a sorting dropdown, a report button, and TrafficMap. When scrollToFilter changes, a
 * launched effect scrolls the list and then hands the same value back through
 * onListEventProcessed. The top padding of the list and of the empty message is FilterBarHeight,
 * and their bottom padding is the larger of minHeight and headerHeight plus 10dp. The file also
 * builds test entries and maps each SortOrder to its label resource.
 */
package app.traffic2

import app.R
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import tracking.ScreenTracker
import app.icons.SortingOptions
import app.sorting.SortingDropdown
import app.traffic2.map.IconActionButton
import app.traffic2.map.ReportTrafficButton
import de.telbevex.android.app2.view.traffic.map.LocationTrafficToast as TrafficMap
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Of the four flags, only cameraActive starts as true.
 */
val DEFAULT_FILTERS = FiltersSelection(
    reportActive = false,
    parkingAvailable = false,
    cameraActive = true,
    parkingActive = false
)

/**
 * The bottom inset is max(minHeight, headerHeight + 10.dp). For example, headerHeight 60dp and
 * minHeight 100dp give 100dp, while headerHeight 120dp gives 130dp.
 */
@Composable
@Suppress("MagicNumber")
fun TrafficListScreen(
    headerHeight: Dp,
    minHeight: Dp = 0.dp,
    selectedFilters: FiltersSelection,
    showDistance: Boolean,
    permissionRequirement: PermissionRequirement = PermissionRequirement.NOT_NEEDED,
    onToggleFilter: (FilterTarget) -> Unit,
    sortingTypes: List<SortOrder>,
    sortingType: SortOrder?,
    onSortingTypeChange: (SortOrder) -> Unit,
    trafficItems: ImmutableList<TrafficListEntry>,
    updatedAt: Long?,
    isRefreshing: Boolean,
    onDataRefreshRequested: () -> Unit,
    onGoToLocationSettings: () -> Unit,
    onItemClicked: (MapItem) -> Unit,
    onReportTraffic: () -> Unit,
    scrollToFilter: FilterOption?,
    onListEventProcessed: (FilterOption) -> Unit
) {
    ScreenTracker.TrackScreen("Verkehr-Liste")

    // This one flag chooses between the empty message and the list, and it also hides TrafficMap
    // further down.
    val isEmpty = trafficItems.isEmpty()

    Box(modifier = Modifier.fillMaxSize()) {
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing),
            onRefresh = onDataRefreshRequested,
            indicatorPadding = PaddingValues(top = FilterBarHeight),
            indicator = { state, trigger ->
                SwipeRefreshIndicator(state = state, refreshTriggerDistance = trigger)
            }
        ) {
            // The same state object is read by the scroll effect and handed to the LazyColumn, so
            // the effect moves the list that is on screen.
            val listState = rememberLazyListState()
            // The effect below is keyed only on scrollToFilter. Reading the callback through this
            // state means it always calls the newest callback and never restarts when the caller
            // passes a new lambda.
            val currentOnListEventProcessed by rememberUpdatedState(onListEventProcessed)

            // Scrolls to the requested entry, then reports the event as handled
            LaunchedEffect(scrollToFilter) {
                // A null value does nothing, and the callback is not called.
                scrollToFilter?.let { filter ->
                    when (filter) {
                        FilterOption.Clear -> listState.animateScrollToItem(index = 0)

                        is FilterOption.Select -> {
                            // Only Item rows are compared by id, and headers never match. If there
                            // is a leading header, the first item sits at index 1. When nothing
                            // matches, the result is -1.
                            val targetIndex = trafficItems.indexOfFirst {
                                it is TrafficListEntry.Item && it.value.id == filter.item.id
                            }
                            // If the id is not found, no scroll takes place, but the event is
                            // still reported below.
                            if (targetIndex >= 0 && targetIndex < trafficItems.size) {
                                listState.animateScrollToItem(index = targetIndex)
                            }
                        }
                    }
                    // This runs only after the suspending scroll returns. If a new scrollToFilter
                    // value cancels the effect mid-scroll, the old filter is never reported.
                    currentOnListEventProcessed(filter)
                }
            }

            if (isEmpty) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = FilterBarHeight, bottom = max(minHeight, headerHeight + 10.dp)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weights of 0.1, 0.8 and 0.1 give the message 80% of the row's width,
                    // centred between two equal gaps.
                    Spacer(modifier = Modifier.weight(0.1f))
                    Text(
                        text = stringResource(R.string.traffic_list_empty),
                        modifier = Modifier.weight(0.8f),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body1
                    )
                    Spacer(modifier = Modifier.weight(0.1f))
                }
            } else {
                LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(
                        top = FilterBarHeight,
                        bottom = max(minHeight, headerHeight + 10.dp)
                    ),
                    content = remember(trafficItems, updatedAt, showDistance, onItemClicked) {
                        ListItemsLambda(trafficItems, updatedAt, showDistance, onItemClicked)
                    }
                )
            }
        }

        // This is placed after SwipeRefresh inside the Box, so it draws on top of the list. The
        // list's top padding keeps its first row below this bar until the user scrolls.
        TrafficFilters(
            modifier = Modifier.background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colors.background.copy(alpha = 0.5f),
                        MaterialTheme.colors.background.copy(alpha = 0.75f),
                        MaterialTheme.colors.background.copy(alpha = 0.5f),
                        MaterialTheme.colors.background.copy(alpha = 0.1f)
                    )
                )
            ),
            selectedFilters = selectedFilters,
            onToggleFilter = onToggleFilter
        )

        // Despite its name, this flag only sets whether SortingDropdown is expanded. The button
        // sets it to true and dismissing the dropdown sets it to false.
        var isMapVisible by remember { mutableStateOf(false) }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize()
                .align(Alignment.BottomCenter)
                .padding(start = 20.dp, end = 20.dp, bottom = headerHeight + 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            IconActionButton(Icons.Filled.SortingOptions, onClick = { isMapVisible = true })

            // The context is captured here because itemLabel runs as a plain lambda, which cannot
            // read LocalContext.
            val context = LocalContext.current
            SortingDropdown(
                items = sortingTypes,
                selectedItem = sortingType,
                expanded = isMapVisible,
                itemLabel = { item -> context.getString(mapSortingTypeToText(item)) },
                onItemSelected = { onSortingTypeChange(it) },
                onDismissRequest = { isMapVisible = false }
            )

            Spacer(modifier = Modifier.height(12.dp))

            ReportTrafficButton(onClick = onReportTraffic)

            Spacer(modifier = Modifier.height(5.dp))

            // TrafficMap is shown only while the list has entries.
            if (!isEmpty) {
                TrafficMap(permissionRequirement, onGoToLocationSettings)
            }
        }
    }
}

/**
 * The range 0..100 is inclusive, so this builds 101 items after one header, 102 entries in all,
 * with the header at index 0.
 */
@Composable
fun createTestSpeedCameraItems(): ImmutableList<TrafficListEntry> {
    val items = (0..100)
        .map { index -> createTestSpeedCameraItem(index) }
        .map { TrafficListEntry.Item(it) }
    return ArrayList<TrafficListEntry>().apply {
        add(TrafficListEntry.Header("Some category"))
        addAll(items)
    }.toImmutableList()
}

/**
 * The when is used as an expression, so it must cover every SortOrder case, and a new order will
 * not compile until it is mapped here.
 */
fun mapSortingTypeToText(sortingType: SortOrder): Int =
    when (sortingType) {
        SortOrder.BY_DISTANCE -> R.string.traffic_list_sort_type_distance
        SortOrder.BY_CATEGORY -> R.string.traffic_list_sort_type_category
        SortOrder.A_TO_Z -> R.string.traffic_list_sort_type_az
        SortOrder.Z_TO_A -> R.string.traffic_list_sort_type_za
    }
