// Stand-in for the consent SDK's CCPA region (not served); the first-commit copy CCPAOptions holds it.
package com.usercentrics.sdk.v2.settings.data

/**
 * No constants here, unlike the SDK's enum.
 */
enum class CCPARegion
