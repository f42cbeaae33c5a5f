/*
 * Holds one shared primary store and one secondary store, and clearAll empties both of them
 * together.
 */
package consent.bridge

import cache.PrimaryStore
import cache.SecondaryStore

object CacheHolder {
    val primaryStore = PrimaryStore()
    val secondaryStore = SecondaryStore()

    fun clearAll() {
        primaryStore.clear()
        secondaryStore.clear()
    }
}
