/*
 * An event handler that does nothing when invoked.
 */
package app.player

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
