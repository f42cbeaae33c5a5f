/*
 * Ignores its argument and always returns null, whatever item is passed.
 */
package app.playback.route

internal object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
