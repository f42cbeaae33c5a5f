// Stand-in for the consent SDK's predefined UI labels (not served); the first-commit copy UIHolderManager
// supplies them to a layer.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUILabels
