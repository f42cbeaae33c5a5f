/*
 * Declares a callback-style contract for reading a controller's consent history and for saving
 * consents; results come through onSuccess or onError, never as return values.
 */
package com.usercentrics.sdk.services.api

import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.models.api.SaveConsentsData
import com.usercentrics.sdk.models.api.UserConsentResponse

internal interface ConsentsApi {
    fun getUserConsents(
        controllerId: String,
        onSuccess: (response: List<UserConsentResponse>) -> Unit,
        onError: (error: UsercentricsException) -> Unit
    )

    fun saveConsents(
        consentsData: SaveConsentsData,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    )
}
