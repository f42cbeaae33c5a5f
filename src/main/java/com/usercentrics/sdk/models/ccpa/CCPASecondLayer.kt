/*
 * Wraps the tab configuration used by the CCPA second layer.
 */
package com.usercentrics.sdk.models.ccpa

import com.usercentrics.sdk.models.gdpr.DefaultTabs

internal class CCPASecondLayer(
    val tabs: DefaultTabs
)
