/*
 * Draws a bottom navigation bar with one equal-width tab cell for each entry in allTabs, on a
 * near-white surface. Each cell is selected when its tab equals currentTab. Selection drives an
 * animated label tint and a crossfade between two drawable resources. Taps go up through
 * onTabSelected; no selection state is kept here, so the highlight only moves once the caller
 * passes the new tab back as currentTab.
 */
package app.main

import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple as rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.collections.immutable.ImmutableList
import theme.BabyBlack

@Composable
fun BottomTabRow(
    allTabs: ImmutableList<MainTab>,
    onTabSelected: (MainTab) -> Unit,
    currentTab: MainTab,
) {
    Surface(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        color = Color(0xFFFFFDFD),
    ) {
        // selectableGroup marks the row as one group of selectable children, so accessibility
        // services treat the tabs as a single set of choices.
        Row(
            modifier = Modifier
                .selectableGroup()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // map is used only to emit one TabItem per tab, and its result list is discarded.
            // weight(1f) gives every cell an equal share of the width, so four tabs each get a
            // quarter.
            allTabs.map { tab ->
                TabItem(
                    modifier = Modifier.weight(1f),
                    label = stringResource(tab.label()),
                    selected = true,
                    iconRes = tab.iconRes(),
                    contentDescRes = tab.contentDescRes(),
                    onClick = { onTabSelected(tab) },
                    isSelected = currentTab == tab
                )
            }
        }
    }
}

@Composable
private fun TabItem(
    modifier: Modifier = Modifier,
    label: String,
    selected: Boolean = false,
    iconRes: Int,
    contentDescRes: Int,
    onClick: () -> Unit,
    isSelected: Boolean,
) {
    // The label colour animates between BabyBlack and grey whenever isSelected flips, rather than
    // switching instantly.
    val tintColor by animateColorAsState(if (isSelected) BabyBlack else Color(0xFF999999))
    // selectable comes before padding, so the touch area and unbounded ripple include the 8dp
    // vertical padding. clearAndSetSemantics drops the semantics of the Image and Text inside, so
    // the cell is announced once by its label.
    Column(
        modifier = modifier
            .animateContentSize()
            .wrapContentHeight()
            .selectable(
                selected = isSelected,
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(bounded = false, radius = Dp.Unspecified, color = Color.Unspecified),
                role = Role.Tab,
                onClick = onClick
            )
            .padding(vertical = 8.dp)
            .clearAndSetSemantics { contentDescription = label },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shows the contentDescRes drawable when selected and iconRes otherwise, fading between
        // them when isSelected changes.
        Crossfade(targetState = isSelected) { showSelected ->
            Image(
                painter = painterResource(if (showSelected) contentDescRes else iconRes),
                contentDescription = label,
                modifier = Modifier.padding(horizontal = 8.dp)
            )
        }
        // The label stays on one line and is cut with an ellipsis. Letter spacing tightens by
        // 0.5sp only when the selected flag is true.
        Text(
            text = label,
            color = tintColor,
            fontSize = 10.sp,
            letterSpacing = if (selected) (-0.5).sp else TextUnit.Unspecified,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

}
