// Stand-in for the consent SDK's legal framework of a setting (not served); the first-commit copy
// PredefinedUIViewData picks its settings by it.
package com.usercentrics.sdk.models.common

enum class UsercentricsVariant { DEFAULT, CCPA, TCF }
