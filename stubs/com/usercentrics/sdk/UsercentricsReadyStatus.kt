// Stand-in for the consent SDK's ready status (com.usercentrics.sdk, not served).
package com.usercentrics.sdk

class UsercentricsReadyStatus(
    val shouldCollectConsent: Boolean,
    val consents: List<UsercentricsServiceConsent>
)
