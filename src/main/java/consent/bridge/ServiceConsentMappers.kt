/*
 * Converts internal service and history records into the SDK's consent types.
 */
package consent.bridge

import com.usercentrics.sdk.UsercentricsConsentHistoryEntry
import com.usercentrics.sdk.UsercentricsServiceConsent
import model.ConsentHistoryRecord
import model.ServiceRecord

/**
 * Arguments are positional, so their order must match the constructor. The history is mapped entry
 * by entry in the same order. The last history entry's context is passed next, or null when the
 * history is empty.
 */
internal fun ServiceRecord.toUsercentricsServiceConsent(): UsercentricsServiceConsent {
    return UsercentricsServiceConsent(
        templateId,
        consentStatus.isConsented,
        consentStatus.history.map { it.toConsentHistoryEntry() },
        consentStatus.history.lastOrNull()?.context,
        dataProcessor,
        version,
        isEssential
    )
}

internal fun ConsentHistoryRecord.toConsentHistoryEntry(): UsercentricsConsentHistoryEntry {
    return UsercentricsConsentHistoryEntry(
        status,
        context,
        timestamp
    )
}
