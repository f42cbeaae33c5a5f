// Stand-in for the consent SDK's language choice of a layer (not served); the first-commit copies
// UCHeaderViewModel and CCPAUISettings hold it.
package com.usercentrics.sdk.models.settings

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUILanguageSettings
