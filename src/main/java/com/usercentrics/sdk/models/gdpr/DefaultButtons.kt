/*
 * Holds the three button label strings: accept all, deny all and save.
 */
package com.usercentrics.sdk.models.gdpr

class DefaultButtons(
    val acceptAll: String,
    val denyAll: String,
    val save: String
)
