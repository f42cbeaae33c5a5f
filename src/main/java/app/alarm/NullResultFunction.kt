/*
 * A single function instance that ignores its argument and always returns null.
 */
package app.alarm

object NullResultFunction : Function1<Any?, Void?> {
    override fun invoke(ignored: Any?): Void? {
        return null
    }
}
