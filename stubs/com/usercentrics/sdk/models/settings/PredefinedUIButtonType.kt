// Stand-in for the consent SDK's footer button kind (not served); the first-commit copies UIHolderManager,
// UCHeaderViewModel and UCFooterViewModelImpl pass it on a click. No file in the build names one of its values.
package com.usercentrics.sdk.models.settings

/**
 * No constants here, unlike the SDK's enum.
 */
enum class PredefinedUIButtonType
