// Stand-in for the consent SDK's link kind (not served); the first-commit copies PredefinedUIContentSettings
// and PredefinedUILayerSettings open a tab by it. No file in the build names one of its values.
package com.usercentrics.sdk.models.settings

/**
 * No constants here, unlike the SDK's enum.
 */
enum class PredefinedUILinkType
