// Stand-in for the consent SDK's default labels (not served); the first-commit copy CCPAUISettings holds them.
package com.usercentrics.sdk.models.gdpr

/**
 * Memberless here, unlike the SDK's class.
 */
class DefaultLabels
