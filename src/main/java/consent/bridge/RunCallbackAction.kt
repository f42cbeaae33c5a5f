/*
 * Wraps a callback in a function object that runs it on invoke.
 */
package consent.bridge

internal class RunCallbackAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
