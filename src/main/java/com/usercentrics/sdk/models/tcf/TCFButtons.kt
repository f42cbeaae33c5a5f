/*
 * Holds five non-null button strings, each copied unchanged from its constructor argument into a
 * read-only property.
 */
package com.usercentrics.sdk.models.tcf

class TCFButtons(
        acceptAll: String,
        denyAll: String,
        save: String,
        manageSettings: String,
        showVendorTab: String
) {
    val showVendorTab = showVendorTab

    val acceptAll = acceptAll

    val manageSettings = manageSettings

    val denyAll = denyAll

    val save = save
}
