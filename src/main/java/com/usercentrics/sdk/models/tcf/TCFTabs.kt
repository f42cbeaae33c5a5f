/*
 * Two read-only label strings, purposes and vendors, stored as passed.
 */
package com.usercentrics.sdk.models.tcf

class TCFTabs(
        purposes: String,
        vendors: String
) {
    val purposes = purposes
    val vendors = vendors
}
