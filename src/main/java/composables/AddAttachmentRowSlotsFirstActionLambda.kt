/*
 * Action callback for AddAttachmentRowSlotsFirst whose invoke does nothing.
 */
package composables

object AddAttachmentRowSlotsFirstActionLambda : () -> Unit {
    override fun invoke() {}
}
