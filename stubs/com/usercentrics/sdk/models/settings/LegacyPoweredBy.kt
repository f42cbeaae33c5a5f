// Stand-in for the consent SDK's powered-by setting (not served), with the members the first-commit copy
// FooterSettingsMapper reads; CCPAUISettings holds it.
package com.usercentrics.sdk.models.settings

class LegacyPoweredBy(val isEnabled: Boolean, val label: String, val urlLabel: String)
