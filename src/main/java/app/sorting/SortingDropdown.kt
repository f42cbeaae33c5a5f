/*
 * A generic dropdown for any type of item. The caller supplies the labels and handles the choice,
 * and the menu keeps no selection of its own.
 */
package app.sorting

import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** A menu of sort orders; the chosen one is bold. Choosing closes the menu. */
@Composable
fun <T> SortingDropdown(
    items: List<T>,
    selectedItem: T?,
    expanded: Boolean,
    itemLabel: (T) -> String,
    onItemSelected: (T) -> Unit,
    onDismissRequest: () -> Unit
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest) {
        items.forEach { item ->
            DropdownMenuItem(onClick = {
                onItemSelected(item)
                onDismissRequest()
            }) {
                // The selected item is found with equals, so a data-class copy with the same
                // fields is also shown bold. A null selectedItem makes nothing bold unless items
                // contains null.
                Text(
                    itemLabel(item),
                    fontWeight = if (item == selectedItem) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}
