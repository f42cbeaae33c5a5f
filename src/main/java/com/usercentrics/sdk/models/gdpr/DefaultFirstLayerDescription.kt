/*
 * Holds default and short description texts, each nullable, plus a boolean selecting the short
 * one.
 */
package com.usercentrics.sdk.models.gdpr

class DefaultFirstLayerDescription(
    val isShortEnabled: Boolean,
    val defaultDescription: String?,
    val shortDescription: String?
)
