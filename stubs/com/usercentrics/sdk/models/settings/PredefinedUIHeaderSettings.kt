// Stand-in for the consent SDK's header settings of a layer (not served); the first-commit copies
// PredefinedUILayerSettings and UCLayerPM hold them.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUIHeaderSettings
