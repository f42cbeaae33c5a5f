/*
 * Draws a row of pill-shaped toggle chips that choose which kinds of map items are shown.
 * TrafficFilters reads on/off flags from a FiltersSelection and lays out one TrafficFilterItem per
 * category, giving each a callback tagged with its FilterTarget. The chips keep no state of their
 * own: a tap only reports the target upward, and a chip changes its look only when the caller
 * passes a new selection. The parking chip appears only when the selection marks parking as
 * available.
 */
package app.traffic2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.R
import theme.FilterGray

/**
 * Height of the whole filter row; the 36 dp chips are centered vertically inside it.
 */
val filterHeight = 70.dp

/**
 * Draws a single stateless chip, where selected picks primary colors and the active icon, and
 * otherwise FilterGray, black content and the inactive icon; the opt-in is for the clickable
 * Surface overload that takes onClick.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TrafficFilterItem(
    modifier: Modifier = Modifier,
    @StringRes
    labelRes: Int,
    @DrawableRes
    activeIconRes: Int,
    @DrawableRes
    inactiveIconRes: Int,
    selected: Boolean,
    onFilterClicked: () -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    val backgroundColor = if (selected) MaterialTheme.colors.primary else FilterGray
    val contentColor = if (selected) MaterialTheme.colors.onPrimary else Color.Black
    val fontWeight = FontWeight.Bold
    val icon = if (selected) activeIconRes else inactiveIconRes
    // Unselected filters are drawn slightly transparent
    val alpha = if (selected) 1f else 0.9f

    // The alpha is applied to the border, the background and the content color, so an unselected
    // chip's icon and label are also drawn at 0.9.
    Surface(
        modifier = modifier.wrapContentWidth().height(36.dp),
        shape = shape,
        border = BorderStroke(1.dp, FilterGray.copy(alpha = alpha)),
        color = backgroundColor.copy(alpha = alpha),
        contentColor = contentColor.copy(alpha = alpha),
        elevation = 3.dp,
        onClick = { onFilterClicked() }
    ) {
        Row(
            modifier = Modifier.fillMaxHeight().wrapContentWidth().padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description means accessibility services skip the icon, and the label
            // text carries the meaning.
            Icon(
                painterResource(id = icon),
                null,
                Modifier.size(24.dp)
            )
            // The chip wraps its content width, so the ellipsis only appears when the row runs out
            // of room.
            Text(
                stringResource(id = labelRes),
                fontWeight = fontWeight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Lays out the traffic and camera chips, then the parking chip only when it is available; each tap
 * is forwarded as its FilterTarget.
 */
@Composable
fun TrafficFilters(
    modifier: Modifier = Modifier,
    selectedFilters: FiltersSelection,
    onToggleFilter: (target: FilterTarget) -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth().height(filterHeight).padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TrafficFilterItem(
            labelRes = R.string.field_traffic,
            activeIconRes = R.drawable.ic_traffic_filter_on,
            inactiveIconRes = R.drawable.ic_traffic_filter_off,
            selected = selectedFilters.reportActive,
            onFilterClicked = { onToggleFilter(FilterTarget.TRAFFIC) }
        )
        // Spacers go only between chips, so no trailing gap is left after the last chip.
        Spacer(modifier = Modifier.width(10.dp))
        TrafficFilterItem(
            labelRes = R.string.field_camera,
            activeIconRes = R.drawable.ic_camera_filter_on,
            inactiveIconRes = R.drawable.ic_camera_filter_off,
            selected = selectedFilters.cameraActive,
            onFilterClicked = { onToggleFilter(FilterTarget.CAMERA) }
        )

        // The spacer sits inside this check, so hiding parking also drops its leading gap.
        if (selectedFilters.parkingAvailable) {
            Spacer(modifier = Modifier.width(10.dp))
            TrafficFilterItem(
                labelRes = R.string.field_parking,
                activeIconRes = R.drawable.ic_parking_active,
                inactiveIconRes = R.drawable.ic_parking_inactive,
                selected = selectedFilters.parkingActive,
                onFilterClicked = { onToggleFilter(FilterTarget.PARKING) }
            )
        }
    }
}
