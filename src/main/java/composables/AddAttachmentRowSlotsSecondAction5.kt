/*
 * No-op callback passed after the toggle in AddAttachmentRowSlotsSecond.
 */
package composables

object AddAttachmentRowSlotsSecondAction5 : () -> Unit {
    override fun invoke() {}
}
