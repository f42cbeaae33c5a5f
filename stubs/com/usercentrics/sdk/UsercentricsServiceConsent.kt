// Stand-in for the consent SDK's service consent (com.usercentrics.sdk, not served): one service's
// consent status.
package com.usercentrics.sdk

data class UsercentricsServiceConsent(
    val templateId: String,
    val status: Boolean,
    val history: List<Any>,
    val type: Any?,
    val dataProcessor: String,
    val version: String,
    val isEssential: Boolean
)
