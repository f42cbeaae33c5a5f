/*
 * Returns a route's id as its key, matching the keySelector type of IndexedKeyMapper.
 */
package app.playback.route

internal object ItemKeySelector : Function1<RouteItem, Any> {
    override fun invoke(item: RouteItem): Any {
        return item.id
    }
}
