/*
 * Holds two strings, one for the categories tab and one for the services tab.
 */
package com.usercentrics.sdk.models.gdpr

class DefaultTabs(
    val categories: String,
    val services: String
)
