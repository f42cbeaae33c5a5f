/*
 * Holds a consent's current status together with its history entries.
 */
package com.usercentrics.sdk.models.settings

data class UsercentricsConsent(
    val history: List<UsercentricsConsentHistory>,
    val status: Boolean
)
