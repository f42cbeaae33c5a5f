/*
 * Declares one read-only string property, label, for implementers to supply.
 */
package app.ui.label

interface LabelProvider {

    val label: String
}
