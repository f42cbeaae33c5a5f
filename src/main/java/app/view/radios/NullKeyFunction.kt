/*
 * Returns null for anything; LazyRowBuilder uses it so every channel cell shares one content type.
 */
package app.view.radios

internal object NullKeyFunction : (Any?) -> Any? {

    override fun invoke(o: Any?) = null
}
