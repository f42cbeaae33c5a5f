/*
 * Records one consent change with its action, status, type, language and two timestamps.
 */
package com.usercentrics.sdk.models.settings

import com.usercentrics.sdk.core.time.DateTime

data class UsercentricsConsentHistory(
    val action: UsercentricsConsentAction,
    val status: Boolean,
    val type: UsercentricsConsentType,
    val language: String,
    val timestampInSeconds: Double,
    val timestampInMillis: Long
) {

    /**
     * Recomputed on each read from timestampInMillis, not from timestampInSeconds.
     */
    val formattedDate: String
        get() = DateTime(timestampInMillis).format()
}
