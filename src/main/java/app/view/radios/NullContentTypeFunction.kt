/*
 * Returns null for any input, giving every item the same null value.
 */
package app.view.radios

internal object NullContentTypeFunction : (Any?) -> Any? {

    override fun invoke(o: Any?) = null
}
