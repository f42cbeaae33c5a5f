// Stand-in for the consent SDK's footer text entry (not served), as the first-commit copy FooterSettingsMapper
// builds it (powered-by) and UCFooterViewModelImpl reads it (opt-out toggle).
package com.usercentrics.sdk.models.settings

class PredefinedUIFooterEntry(val label: String)
