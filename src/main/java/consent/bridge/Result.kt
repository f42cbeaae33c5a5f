/*
 * Turns a ConsentFacade lookup into Success or Failure, mapping an error, a missing value or a
 * missing outcome to a Failure.
 */
package consent.bridge

import errors.MissingInstanceException
import errors.NotReadyException

sealed class Result {
    class Success(val value: ConsentFacade) : Result()
    class Failure(val cause: Throwable) : Result()

    companion object {
        fun wrap(
            value: ConsentFacade?,
            result: kotlin.Result<*>?
        ): Result {
            val error = result?.exceptionOrNull()

            // The order of checks matters. An error wins even when a value is present. When the
            // value is non-null but the result is null, isSuccess evaluates to null, so the
            // outcome is NotReadyException.
            return when {
                error != null -> Failure(error)
                value == null -> Failure(MissingInstanceException())
                result?.isSuccess == true -> Success(value)
                else -> Failure(NotReadyException())
            }
        }
    }
}
