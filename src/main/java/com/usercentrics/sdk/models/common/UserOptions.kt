package com.usercentrics.sdk.models.common

/**
 * Data class, so equality and copy cover all six fields; each defaults to null when unset.
 */
internal data class UserOptions(
    val defaultLanguage: String? = null,
    val version: String? = null,
    val predefinedUI: Boolean? = null,
    val timeoutMillis: Int? = null,
    val loggerLevel: UsercentricsLoggerLevel? = null,
    val localizationFallback: Boolean? = null,
)
