// Stand-in for the consent SDK's UI link model (not served); the first-commit copy LegacyLinks holds it.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUILink
