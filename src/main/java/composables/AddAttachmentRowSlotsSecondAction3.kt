/*
 * No-op third action callback handed to AddAttachmentRowSlotsSecond.
 */
package composables

object AddAttachmentRowSlotsSecondAction3 : () -> Unit {
    override fun invoke() {}
}
