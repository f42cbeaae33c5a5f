// Stand-in for the consent SDK's UI customization (not served); the first-commit copy CCPAUISettings holds it.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUICustomization
