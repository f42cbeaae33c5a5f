/*
 * Serializable save-consents payload: a data transfer object plus an optional consent string.
 */
package com.usercentrics.sdk.models.api

import com.usercentrics.sdk.models.dataFacade.DataTransferObject
import kotlinx.serialization.Serializable

@Serializable
internal data class SaveConsentsData(
    val dataTransferObject: DataTransferObject,
    val consentString: GraphQLConsentString?
) {
    /**
     * Has no backing field, so it is never serialized.
     */
    val timestampInSeconds: Long
        get() = dataTransferObject.timestampInSeconds
}
