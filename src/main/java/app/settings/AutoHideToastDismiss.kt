/*
 * Callable that reports false through onResult each time it is invoked.
 */
package app.settings

class AutoHideToastDismiss(
    private val onResult: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onResult(false)
    }
}
