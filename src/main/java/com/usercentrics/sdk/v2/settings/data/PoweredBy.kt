/*
 * Internal enum with three constants naming variants of a powered-by setting.
 */
package com.usercentrics.sdk.v2.settings.data

internal enum class PoweredBy {
    USERCENTRICS,
    USERCENTRICS_AND_PARTNER,
    USERCENTRICS_TIMESTAMP;
}
