/*
 * Storage contract: reads by name with or without a type, typed writes, removal, reset, clear and
 * commit.
 */
package app.consent.storage

interface StorageAccess {
    fun getValue(name: String, type: String): String?
    fun getStoredValue(name: String): String?
    fun setValue(name: String, value: String, type: String)
    fun remove(name: String)
    fun reset()
    fun clear()
    fun commit()
}
