/*
 * Holds the two read-only label strings for the CCPA buttons.
 */
package com.usercentrics.sdk.models.ccpa

internal class CCPAButtons(
    val save: String,
    val optOutNotice: String
)
