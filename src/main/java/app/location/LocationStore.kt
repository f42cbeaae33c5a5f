/*
 * Contract for reading an injected and cached location and storing the cached one.
 */
package app.location

interface LocationStore {
    val injectedLocation: String?
    val cachedLocation: String?
    fun setCachedLocation(location: String)
}
