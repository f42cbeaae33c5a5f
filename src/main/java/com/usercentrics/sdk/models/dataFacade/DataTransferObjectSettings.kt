/*
 * Holds a settings id, controller and referrer controller ids, language and version as a value
 * that kotlinx.serialization can encode and decode.
 */
package com.usercentrics.sdk.models.dataFacade

import kotlinx.serialization.Serializable

@Serializable
data class DataTransferObjectSettings(
    val id: String,
    val controllerId: String,
    val referrerControllerId: String,
    val language: String,
    val version: String
)
