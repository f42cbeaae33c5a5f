/*
 * One user consent record for serialization; every field lacks a default, so each must be present
 * when decoding.
 */
package com.usercentrics.sdk.models.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized key timestamp maps to timestampInSeconds, which stays a String, so callers must
 * parse it themselves.
 */
@Serializable
data class UserConsentResponse(
    val action: String,
    val settingsVersion: String,
    val status: Boolean,
    val templateId: String,
    @SerialName("timestamp")
    val timestampInSeconds: String,
    val updatedBy: String
)
