/*
 * Holds one service's id, name, boolean status, version and processor id as a value that
 * kotlinx.serialization can encode and decode.
 */
package com.usercentrics.sdk.models.dataFacade

import kotlinx.serialization.Serializable

@Serializable
data class DataTransferObjectService(
    val id: String,
    val name: String,
    val status: Boolean,
    val version: String,
    val processorId: String
)
