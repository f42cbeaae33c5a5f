package app.traffic2

import de.telbevex.android.utils.Logger
import kotlinx.collections.immutable.ImmutableList

// Key of a list row: the header's title or the item's id
class ItemKeyLambda(private val items: ImmutableList<TrafficListEntry>) : (Int) -> Any {

    /**
     * The index must be within items' bounds. Keys must be unique across the list, so a header
     * title must never equal an item id.
     */
    override fun invoke(index: Int): Any {
        val item = items[index]
        val key: Any = when (item) {
            is TrafficListEntry.Header -> item.title
            is TrafficListEntry.Item -> item.value.id
        }
        // This only logs. The key is returned unchanged either way.
        if (key == 1000) {
            Logger.i("Item with key == 1000. item: $item")
        }
        return key
    }
}
