/*
 * Lets the main screen speak of traffic items and tabs while using the traffic2 types. It forwards
 * the details panel with its arguments in the same order.
 */
package traffic

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import app.traffic2.MapItem
import app.traffic2.MapMode
import app.traffic2.TrafficItemInfoPanel

/** What MainActivity's bottom sheet shows: the selected traffic item. */
typealias TrafficItem = MapItem
/**
 * TrafficItem and TrafficSelection are both MapItem, so values pass between them without
 * conversion.
 */
typealias TrafficSelection = MapItem
typealias TrafficTab = MapMode

/** The selected item's details in MainActivity's bottom sheet (the item info panel). */
@Composable
fun TrafficItemDetails(
    item: TrafficItem,
    height: Dp,
    isMapTab: Boolean,
    isUserLocationAvailable: Boolean,
    onShowMap: () -> Unit,
    onShowList: () -> Unit,
    onClose: () -> Unit
) = TrafficItemInfoPanel(item, height, isMapTab, isUserLocationAvailable, onShowMap, onShowList, onClose)
