/*
 * Draws a generic drop-down picker as a full-width outlined button that shows the current choice
 * or a label, and opens a menu listing every entry of the given list when tapped. The button
 * measures itself so the menu can take the same width, and the expanded flag it shares with the
 * menu also drives the arrow animation. A pick is reported through the caller's callback and
 * closes the menu, while the selection itself stays with the caller. Each menu entry is drawn by a
 * separate item composable that highlights the entry equal to the current selection.
 */
package app.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.R
import theme.SpinnerArrowColor

/**
 * Three fixed entries kept in a top-level mutable list, so every reader shares the same instance.
 */
val coolingModes =  arrayListOf( "Kühlung aus", "Kühlung an Diesel", "Kühlung an Strom")


@Composable
fun <ItemType> showSpinner(
    modifier: Modifier = Modifier,
    dataList: List<ItemType>,
    selected: ItemType? = null,
    label: String? = null,
    enabled: Boolean = true,
    elevation: ButtonElevation? = null,
    itemText: (ItemType) -> String,
    onItemSelected: (ItemType) -> Unit,
) {
    // The button click sets this true, and both dismissing the menu and picking an item set it
    // back to false.
    var isExpanded = remember { mutableStateOf(false) }
    // Holds the button's measured size in pixels, which stays Size.Zero until the first layout
    // pass reports it.
    var size = remember {
        mutableStateOf(Size.Zero)
    }
    // Animates between 1 and -1, so mid-transition the value passes through 0 and the arrow
    // briefly flattens before flipping.
    val arrowRotation = animateFloatAsState (
        targetValue = if(isExpanded.value) -1f else 1f
    )

    // A null selection falls back to the caller's label, or else to the string resource, as the
    // button text.
    val selectedText = if (selected != null) itemText(selected) else null
    val labelText = label ?: stringResource(id = R.string.spinner_select)



    Box {
        OutlinedButton(
            border = BorderStroke(1.dp, MaterialTheme.colors.primary.copy(alpha = ContentAlpha.disabled)),
            modifier = modifier
                .fillMaxWidth()
                .height(60.dp)
                .onGloballyPositioned { coordinates -> size.value = coordinates.size.toSize() },
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.onSurface,
                disabledContentColor = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)
            ),
            onClick = { isExpanded.value = true },
            enabled = enabled,
            elevation = elevation,
        ) {
            // Selected text uses the current content alpha, while the placeholder is dimmed to
            // medium alpha.
            Text(
                text = selectedText ?: labelText,
                modifier = Modifier
                    .weight(1f)
                    ,
                color = if (selected != null) Color.Black.copy(alpha = LocalContentAlpha.current)
                    else Color.Black.copy(alpha = ContentAlpha.medium),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.body1,
            )
            Spacer(modifier = Modifier.width(4.dp))
            Icon(painter = painterResource(id = R.drawable.icon_arrow_down),modifier = Modifier
                // a negative vertical scale turns the arrow upside down while the menu is open
                .scale(scaleX = 1f, scaleY = arrowRotation.value)
                , contentDescription = null,tint= SpinnerArrowColor.copy(alpha = LocalContentAlpha.current))
            Spacer(modifier = Modifier.width(4.dp))
        }

        // The stored pixel width is converted to dp with the current density so the menu lines up
        // with the button edge.
        DropdownMenu(
            expanded = isExpanded.value,
            onDismissRequest = {
                isExpanded.value = false
            },
            modifier = Modifier
                .width(with(LocalDensity.current) { size.value.width.toDp()})
        ) {
          // The selection is matched by equals, so any entry equal to the selected value is
          // highlighted.
          dataList.forEach {
                  SpinnerItem(
                      selected =  it == selected,
                      item = it,
                      onItemSelected = {
                          onItemSelected(it)
                          isExpanded.value = false
                      },
                      itemLabel = itemText
                  )

              // Adds a divider after every entry except those equal to the last one, so a
              // duplicate of the last entry also gets none; an empty list never reaches last()
              // because forEach does not run.
              if(it != dataList.last())
              {
                  Divider(modifier= Modifier
                      .fillMaxWidth())
              }
              }
          }
    }
    }




@Composable
fun <ItemType> SpinnerItem (
    selected: Boolean,
    item: ItemType,
    onItemSelected : (ItemType) -> Unit,
    itemLabel: (ItemType) -> String
) {
    // Only the selected entry gets a tinted background, and Unspecified leaves the others undrawn.
    val backgroundColor =    if(selected) Color(0xffD1F3F9) else Color.Unspecified

    DropdownMenuItem(
        onClick = {
            onItemSelected(item)
        },
        modifier = Modifier
            .background(backgroundColor)
            .height(48.dp)
            .fillMaxWidth()
    ) {
        Text(
            text =itemLabel(item),
            modifier = Modifier.weight(1f),
            fontSize = 15.sp
        )
    }
}
