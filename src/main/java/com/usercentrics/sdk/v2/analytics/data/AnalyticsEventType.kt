/*
 * Maps each analytics event kind to a fixed integer code in value.
 */
package com.usercentrics.sdk.v2.analytics.data

enum class AnalyticsEventType(
    val value: Int
) {
    CMP_SHOWN(1),
    ACCEPT_ALL(2),
    DENY_ALL(3),
    CUSTOM_CHOICE(4);
}
