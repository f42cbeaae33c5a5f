/*
 * No-op first action callback handed to AddAttachmentRowSlotsSecond.
 */
package composables

object AddAttachmentRowSlotsSecondAction1 : () -> Unit {
    override fun invoke() {}
}
