/*
 * Captures a mediation result and, when invoked, dispatches it through the shared CacheHolder
 * dispatcher.
 */
package consent.bridge

import com.usercentrics.sdk.mediation.data.MediationResultPayload

internal class DispatchPayloadAction(
    private val payload: MediationResultPayload
) : () -> Unit {
    override fun invoke() {
        CacheHolder.mediationDispatcher.dispatch(payload)
    }
}
