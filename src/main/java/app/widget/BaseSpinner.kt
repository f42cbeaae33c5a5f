/*
 * Shows a dropdown list of items as a spinner, with the selected entry marked by the primary color
 * and a check icon. BasicSpinner draws one BaseSpinnerItem row for each element of dataList, with
 * a divider between rows. The caller owns the expanded and selection state, and learns of changes
 * only through the onItemSelected and onClose callbacks.
 */
package app.widget

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.Primary

@Composable
private fun <ItemType>BaseSpinnerItem(
    selected : Boolean,
    item : ItemType,
    onItemSelected : (ItemType) -> Unit,
    itemText: (ItemType) -> String
){
    // Color.Unspecified lets unselected rows keep the text color the menu item already supplies.
    val textColor = if (selected) Primary else Color.Unspecified

    DropdownMenuItem(
        onClick = { onItemSelected(item) },
        modifier = Modifier
            .height(42.dp)
            .fillMaxWidth()
        ) {
        Text(
            text = itemText(item),
            modifier = Modifier.weight(1f),
            color = textColor, fontSize = 17.sp
        )
        if (selected){
            Icon(imageVector = Icons.Filled.Check, contentDescription = null, modifier =  Modifier.size(24.dp), tint = Primary)
        }
    }
}

@Composable
fun <ItemType>BasicSpinner(
    modifier : Modifier= Modifier,
    dataList : List<ItemType>,
    selectedItem : ItemType? = null,
    expanded: Boolean,
    itemText: (ItemType) -> String,
    onItemSelected: (ItemType) -> Unit,
    onClose: () -> Unit
){
    // The menu is 80% of the screen width, so a 360dp screen gives a 288dp menu.
    val width = (LocalConfiguration.current.screenWidthDp * 0.8).dp
    val offset = DpOffset(0.dp, 20.dp)

    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onClose,
        modifier = modifier.width(width),
        offset = offset
    ) {
        dataList.forEach {
            BaseSpinnerItem(
                selected = it == selectedItem,
                item = it,
                onItemSelected = { onItemSelected(it);onClose()},
                itemText = itemText
            )
            // This skips the divider after the final row. On an empty list the loop body never
            // runs, so last() is never called.
            if (it != dataList.last())
                Divider(modifier = Modifier.fillMaxWidth())
        }
    }
}
