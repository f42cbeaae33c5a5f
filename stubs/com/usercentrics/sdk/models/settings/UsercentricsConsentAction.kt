// Stand-in for the consent SDK's consent action (not served); the first-commit copy
// UsercentricsConsentHistory holds it. No file in the build names one of its values.
package com.usercentrics.sdk.models.settings

/**
 * No constants here, unlike the SDK's enum.
 */
enum class UsercentricsConsentAction
