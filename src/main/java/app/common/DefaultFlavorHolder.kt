/*
 * Holds the fallback flavor, resolved once through fromKey to HOCHSTIFT.
 */
package app.common

object DefaultFlavorHolder {

    val defaultFlavor = AppFlavor.fromKey("hochstift")
}
