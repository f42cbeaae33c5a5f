/*
 * Disposable-effect body for a toast that reports its result through onResult: when autoHide is
 * set it launches a timer coroutine in the given scope, and the returned result reports false and
 * cancels that coroutine on disposal.
 */
package app.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoHideToastEffect(
    private val autoHide: Boolean,
    private val scope: CoroutineScope,
    private val onResult: (Boolean) -> Unit,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        // Hides the toast on its own after seven seconds.
        val job = if (autoHide) {
            scope.launch {
                delay(7_000)
                onResult(false)
            }
        } else null

        return object : DisposableEffectResult {
            override fun dispose() {
                // Reports false on every disposal, so onResult can get false twice when the timer
                // has already fired.
                onResult(false)
                job?.cancel()
            }
        }
    }
}
