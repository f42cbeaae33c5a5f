// Stand-in for the consent SDK's button colours (not served); the first-commit copy PredefinedUIFooterButton's
// builder FooterSettingsMapper copies it from button to button.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUICustomizationColorButton
