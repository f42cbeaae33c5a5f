// Stand-in for the consent SDK's predefined UI settings of one legal framework (not served); the
// first-commit copy PredefinedUIViewData holds one per framework.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUIViewSettings
