/*
 * Serializable payload pairing a list of consents with an optional consent string, null by
 * default.
 */
package com.usercentrics.sdk.models.api

import kotlinx.serialization.Serializable

@Serializable
internal data class SaveConsentsVariables(
    val consents: List<GraphQLConsent>,
    val consentString: GraphQLConsentString? = null,
)
