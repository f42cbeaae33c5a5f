// Stand-in for the consent SDK's ad-tech provider (not served); the first-commit copy
// consent.bridge.AdditionalConsentModeData holds a list of them.
package com.usercentrics.sdk

/**
 * Memberless here, unlike the SDK's class.
 */
class AdTechProvider
