/*
 * Boolean callback for AddAttachmentRowSlotsFirst; handleToggle ignores its argument entirely.
 */
package composables

object AddAttachmentRowSlotsFirstToggleLambda : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) = handleToggle(checked)

    fun handleToggle(checked: Boolean) {}
}
