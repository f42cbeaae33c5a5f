/*
 * Forwards non-null values to the listener on the SDK dispatcher's main-thread runner. Null
 * values, a missing runtime and a missing dispatcher drop the value.
 */
package consent.bridge

import core.SdkRuntime

internal class MainThreadCallback<T>(
    var listener: ((T) -> Unit)? = null
) {
    fun dispatch(value: T?) {
        val validValue = value ?: return
        SdkRuntime.instance()?.components()
            ?.dispatcher()
            ?.runOnMain {
                listener?.invoke(validValue)
            }
    }
}
