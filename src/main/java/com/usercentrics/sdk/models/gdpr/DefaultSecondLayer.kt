/*
 * Wraps the tab labels that a second layer uses.
 */
package com.usercentrics.sdk.models.gdpr

class DefaultSecondLayer(
    val tabs: DefaultTabs
)
