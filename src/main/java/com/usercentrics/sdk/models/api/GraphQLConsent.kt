/*
 * Carries one consent entry as string fields that kotlinx.serialization encodes and decodes, with
 * no logic of its own.
 */
package com.usercentrics.sdk.models.api

import kotlinx.serialization.Serializable

/**
 * Only referrerControllerId may be absent when decoding, as it alone has a default.
 */
@Serializable
internal data class GraphQLConsent(
    val action: String,
    val appVersion: String,
    val controllerId: String,
    val consentStatus: String,
    val consentTemplateId: String,
    val consentTemplateVersion: String,
    val language: String,
    val processorId: String,
    val referrerControllerId: String = "",
    val settingsId: String,
    val settingsVersion: String,
    val updatedBy: String
)
