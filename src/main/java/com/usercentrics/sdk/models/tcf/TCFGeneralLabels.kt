/*
 * Holds five label strings, all non-null, each kept exactly as passed in a read-only property.
 */
package com.usercentrics.sdk.models.tcf

class TCFGeneralLabels(
        features: String,
        iabVendors: String,
        nonIabPurposes: String,
        nonIabVendors: String,
        purposes: String
) {
    val purposes = purposes
    val iabVendors = iabVendors
    val nonIabPurposes = nonIabPurposes
    val nonIabVendors = nonIabVendors
    val features = features
}
