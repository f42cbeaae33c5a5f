/*
 * Holds five non-null strings, one per constructor argument, as read-only properties; it carries
 * only text, with no numeric ids or lists.
 */
package com.usercentrics.sdk.models.tcf

class TCFVendor(
        features: String,
        legitimateInterest: String,
        purposes: String,
        specialFeatures: String,
        specialPurposes: String
) {
    val features = features
    val legitimateInterest = legitimateInterest
    val purposes = purposes
    val specialFeatures = specialFeatures
    val specialPurposes = specialPurposes
}
