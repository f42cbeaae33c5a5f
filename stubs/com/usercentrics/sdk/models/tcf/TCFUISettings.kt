// Stand-in for the consent SDK's TCF UI settings (not served); the first-commit copy LegacySettings holds them.
package com.usercentrics.sdk.models.tcf

/**
 * Memberless here, unlike the SDK's class.
 */
class TCFUISettings
