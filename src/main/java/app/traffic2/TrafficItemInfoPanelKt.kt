/*
 * Renders a scrollable detail panel for one map item inside a box whose height is the passed
 * scaleFactor. TrafficItemInfoPanel builds a bold title with titleText and then branches on the
 * item's runtime type: parking items get an availability line and an info block, while road items
 * and traffic events get subtitle and detail text, and events also get a footer. Two round buttons
 * are drawn over the scrolling column. One closes the panel, and the other calls either the list
 * callback or the map callback depending on showListButton.
 */
package app.traffic2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.common.nativeText
import app.R
import theme.ButtonBackgroundColor
import theme.IconTintColor
import theme.ParkingAlmostFullColor
import theme.ParkingFreeColor
import theme.ParkingFullColor
import theme.TitleValueColor
import tracking.ScreenTracker

import kotlinx.collections.immutable.toImmutableList

@Composable
fun TrafficItemInfoPanel(
    item: MapItem,
    scaleFactor: Dp,
    showListButton: Boolean,
    isSplitEnabled: Boolean,
    onNavigateToMap: () -> Unit,
    onNavigateToList: () -> Unit,
    onClose: () -> Unit
) {
    ScreenTracker.TrackScreen("Verkehr-Detail")
    // The scroll state is remembered across recompositions, so it keeps its offset when a
    // different item is passed in; the effect below is what resets it.
    val scrollState = rememberScrollState()
    // scroll back to the top whenever another item is shown
    LaunchedEffect(item) {
        scrollState.animateScrollTo(0)
    }
    // The Box height comes from scaleFactor, which is a Dp. The Column fills that height and
    // scrolls when its content is taller. The two IconButtons are aligned inside the Box, not
    // inside the Column, so they stay fixed while the text scrolls underneath.
    Box(modifier = Modifier.height(scaleFactor)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(scrollState)
                .padding(start = 10.dp, end = 10.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // The title span sets its own size of 20 sp, so that size overrides the h6 style
                // for the title part. Any split value parts are drawn at 14 sp.
                Text(
                    text = titleText(item.title, isSplitEnabled, item.value),
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 10.dp, end = 0.dp),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.h6
                )
                // This fixed 40 dp gap at the end of the title row leaves room for the close
                // button, which sits over the top end of the Box.
                Spacer(modifier = Modifier.width(40.dp))
            }
            Spacer(modifier = Modifier.height(10.dp))
            // Smart casts pick the body content. An item that is none of these three types shows
            // only the title and the fixed spacers.
            if (item is ParkingItem) {
                ParkingAvailability(item)
                Spacer(modifier = Modifier.height(5.dp))
                ParkingInfoBlock(item)
                Spacer(modifier = Modifier.height(20.dp))
            } else if (item is RoadItem) {
                Text(
                    text = item.subtitle,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = item.detailText,
                    fontSize = 15.sp
                )
                Spacer(modifier = Modifier.height(30.dp))
            } else if (item is TrafficEventItem) {
                Text(
                    text = item.subtitle,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = item.detailText,
                    fontSize = 15.sp
                )
                Spacer(modifier = Modifier.height(30.dp))
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = item.footerText,
                    fontSize = 15.sp
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
        }
        // This button is declared after the Column in the same Box, so it is drawn above the
        // column's content. Its circular background is 70% opaque.
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .background(ButtonBackgroundColor.copy(alpha = 0.7f), CircleShape)
        ) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
        // The bottom button switches its callback, icon and content description on the same flag.
        // All three must change together, or the icon would not match the action.
        val onButtonClick = if (showListButton) onNavigateToList else onNavigateToMap
        val buttonIcon = if (showListButton) 2131231140 else 2131231083
        val buttonDescription = if (showListButton) 2131886780 else 2131886781
        IconButton(
            onClick = onButtonClick,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 3.dp, bottom = 3.dp)
                .background(ButtonBackgroundColor.copy(alpha = 0.7f), CircleShape)
        ) {
            Icon(
                painter = painterResource(buttonIcon),
                contentDescription = stringResource(buttonDescription),
                modifier = Modifier.padding(5.dp),
                tint = IconTintColor
            )
        }
    }
}

@Composable
fun ParkingInfoBlock(parkingItem: ParkingItem) {
    // The item's infoText is passed to nativeText together with an immutable list of link masks.
    nativeText(
        text = parkingItem.infoText,
        fontSize = 15.sp,
        autoLinkMasks = listOf(8, 1).toImmutableList()
    )
}

/**
 * FULL, ALMOST_FULL and FREE each show their own label resource, joined with occupancyText in a
 * matching color. NONE and any other value emit nothing, so only the 5 dp spacer that follows
 * appears.
 */
@Composable
fun ParkingAvailability(parkingItem: ParkingItem) {
    when (parkingItem.occupancy) {
        ParkingOccupancy.FULL -> {
            ParkingAvailabilityText(stringResource(2131886794), parkingItem.occupancyText, ParkingFullColor)
        }
        ParkingOccupancy.ALMOST_FULL -> {
            ParkingAvailabilityText(stringResource(2131886793), parkingItem.occupancyText, ParkingAlmostFullColor)
        }
        ParkingOccupancy.FREE -> {
            ParkingAvailabilityText(stringResource(2131886792), parkingItem.occupancyText, ParkingFreeColor)
        }
        ParkingOccupancy.NONE -> {
        }
        else -> {
        }
    }
}

@Composable
fun ParkingAvailabilityText(
    label: String,
    value: String,
    color: Color
) {
    // The label and value are joined with a single space, so a label "Free:" and a value "120"
    // render as "Free: 120" in the given color.
    Text(
        text = label + " " + value,
        color = color,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * This returns a styled string rather than emitting UI. The title and two trailing spaces come
 * first. The distance value is appended only when isSplitEnabled is true; otherwise the title
 * stands alone.
 */
@Composable
fun titleText(
    title: String,
    isSplitEnabled: Boolean,
    value: Float
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    val separator = "  "
    // Each pushStyle is closed by the pop right after its appends, so the two-space separator
    // shares the title's 20 sp bold span and no style leaks into the later parts.
    builder.pushStyle(SpanStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold))
    builder.append(title)
    builder.append(separator)
    builder.pop()
    if (isSplitEnabled) {
        // each space-separated part of the formatted value gets its own span, followed by an underscore span
        val iterator = formatDistance(value).split(" ").iterator()
        // This splits on single spaces. For example, if formatDistance returned "1.2 km", the
        // spans after the title would be "1.2", "_", "km", "_". The last part is also followed by
        // an underscore.
        while (iterator.hasNext()) {
            val part = iterator.next()
            builder.pushStyle(SpanStyle(color = TitleValueColor, fontSize = 14.sp, fontWeight = FontWeight.Bold))
            builder.append(part)
            builder.pop()
            val spacer = "_"
            // Each underscore gets its own white span, separate from the TitleValueColor span of
            // the part before it.
            builder.pushStyle(SpanStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold))
            builder.append(spacer)
            builder.pop()
        }
    }
    return builder.toAnnotatedString()
}
