/*
 * Serializable record pairing an event with a function and its parameters, all nullable.
 */
package com.usercentrics.sdk.v2.settings.data

import kotlinx.serialization.Serializable

@Serializable
internal data class ActivateFunctionsOnEvents(
    val event: String? = null,
    val function: String? = null,
    val params: List<String>? = null,
)
