// Stand-in for the consent SDK's answer of a layer (com.usercentrics.sdk, not served).
package com.usercentrics.sdk

enum class UsercentricsUserInteraction { ACCEPT_ALL, DENY_ALL, GRANULAR, NO_INTERACTION }

class UsercentricsConsentUserResponse(
    val userInteraction: UsercentricsUserInteraction,
    val consents: List<UsercentricsServiceConsent>,
    val controllerId: String
) {
    override fun toString() = "UsercentricsConsentUserResponse($userInteraction, $consents)"
}
