/*
 * Carries nullable CCPA and TCF2 strings, serialized under the field names CCPA and TCF2.
 */
package com.usercentrics.sdk.models.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class GraphQLConsentString(
    @SerialName("CCPA")
    val CCPA: String?,
    @SerialName("TCF2")
    val TCF2: String?
)
