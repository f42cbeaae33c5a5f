/*
 * Captures an updated-consent payload and, when invoked, dispatches it through the shared
 * CacheHolder updated-consent dispatcher.
 */
package consent.bridge

import com.usercentrics.sdk.UpdatedConsentPayload

internal class SendUpdatedConsentAction(
    private val payload: UpdatedConsentPayload
) : () -> Unit {
    override fun invoke() {
        CacheHolder.updatedConsentDispatcher.dispatch(payload)
    }
}
