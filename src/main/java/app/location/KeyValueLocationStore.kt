/*
 * Reads and writes location strings through a KeyValueStorage, with each property mapped to its
 * own StorageKey; a missing entry reads as null.
 */
package app.location

import storage.KeyValueStorage
import storage.StorageKey

class KeyValueLocationStore(val keyValueStorage: KeyValueStorage) : LocationStore {
    override val injectedLocation: String?
        get() = keyValueStorage.getString(StorageKey.INJECTED_LOCATION.key, null)

    override val cachedLocation: String?
        get() = keyValueStorage.getString(StorageKey.LOCATION_CACHE.key, null)

    /**
     * Overwrites any earlier cached value under LOCATION_CACHE; the injected location has no
     * setter here.
     */
    override fun setCachedLocation(location: String) {
        keyValueStorage.putString(StorageKey.LOCATION_CACHE.key, location)
    }

}
