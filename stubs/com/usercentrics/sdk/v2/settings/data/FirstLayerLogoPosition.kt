// Stand-in for the consent SDK's first-layer logo position (not served); the first-commit copies
// DefaultFirstLayer and TCFFirstLayer hold it, their mappers fall back to LEFT.
package com.usercentrics.sdk.v2.settings.data

/**
 * Only LEFT here; the SDK has more positions.
 */
enum class FirstLayerLogoPosition { LEFT }
