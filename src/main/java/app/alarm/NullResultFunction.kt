package app.alarm

/**
 * Ignores its argument and always returns null.
 */
object NullResultFunction : Function1<Any?, Void?> {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
