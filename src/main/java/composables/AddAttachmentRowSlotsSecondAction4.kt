/*
 * No-op fourth action callback handed to AddAttachmentRowSlotsSecond.
 */
package composables

object AddAttachmentRowSlotsSecondAction4 : () -> Unit {
    override fun invoke() {}
}
