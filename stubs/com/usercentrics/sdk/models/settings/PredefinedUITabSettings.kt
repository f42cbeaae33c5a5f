// Stand-in for the consent SDK's tab of a layer (not served); the first-commit copy PredefinedUIContentSettings
// holds a list of them.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUITabSettings
