package app.view.radios

/**
 * Function launched when the play/pause button of a [NewsItemRow] is tapped.
 *
 * @param [onToggle] function to launch.
 * @param [current] play state of the item before the toggle.
 */
class ToggleAction(
    private val onToggle: (Boolean) -> Unit,
    private val current: Boolean,
) : () -> Unit {

    /**
     * Passes the inverse of the state captured at construction, so a stale instance toggles from
     * its old value, not the live one.
     */
    override fun invoke() {
        onToggle(!current)
    }
}
