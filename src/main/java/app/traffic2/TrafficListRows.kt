package app.traffic2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList

/** Height of the filter chips' bar laid over the top of the list and the map. */
val FilterBarHeight = filterHeight

/** The traffic list's rows: category headers and items, the selected item highlighted. */
fun ListItemsLambda(
    entries: ImmutableList<TrafficListEntry>,
    selectedId: Long?,
    showDistance: Boolean,
    onItemClicked: (MapItem) -> Unit
): LazyListScope.() -> Unit = {
        items(entries.size, key = ItemKeyLambda(entries)) { index ->
            when (val entry = entries[index]) {
                is TrafficListEntry.Header -> Text(
                    text = entry.title,
                    modifier = Modifier.fillMaxWidth().padding(start = 15.dp, top = 10.dp, bottom = 5.dp),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.subtitle1
                )
                is TrafficListEntry.Item -> TrafficListItem(
                    item = entry.value,
                    highlighted = entry.value.id == selectedId,
                    showDistance = showDistance,
                    onClick = { onItemClicked(entry.value) }
                )
            }
        }
    }
