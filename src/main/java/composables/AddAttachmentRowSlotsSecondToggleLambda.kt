/*
 * Boolean callback for AddAttachmentRowSlotsSecond; handleToggle ignores the value it receives.
 */
package composables

object AddAttachmentRowSlotsSecondToggleLambda : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) = handleToggle(checked)

    fun handleToggle(checked: Boolean) {}
}
