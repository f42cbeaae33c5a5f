/*
 * Defers error reporting: when invoked, it wraps the throwable in a ConsentErrorInfo inside a
 * ConsentException and passes it to onError.
 */
package consent.bridge

import errors.ConsentErrorInfo
import errors.ConsentException

internal class ReportErrorAction(
    private val onError: (ConsentException) -> Unit,
    private val error: Throwable
) : () -> Unit {
    override fun invoke() {
        onError(ConsentException(ConsentErrorInfo("", error)))
    }
}
