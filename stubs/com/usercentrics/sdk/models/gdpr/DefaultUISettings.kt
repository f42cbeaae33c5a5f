// Stand-in for the consent SDK's GDPR UI settings (not served); the first-commit copy LegacySettings holds them.
package com.usercentrics.sdk.models.gdpr

/**
 * Memberless here, unlike the SDK's class.
 */
class DefaultUISettings
