package com.usercentrics.sdk.models.settings

/**
 * @suppress
 */
data class LegacyCategory(
    val categoryDescription: String = "",
    val isEssential: Boolean = false,
    val label: String = "",
    var services: List<LegacyService> = listOf(),
    val slug: String = ""
)
