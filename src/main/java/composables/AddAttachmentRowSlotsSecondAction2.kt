/*
 * No-op second action callback handed to AddAttachmentRowSlotsSecond.
 */
package composables

object AddAttachmentRowSlotsSecondAction2 : () -> Unit {
    override fun invoke() {}
}
