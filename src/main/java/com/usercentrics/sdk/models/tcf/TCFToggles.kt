/*
 * Two read-only label strings, consent and legitimateInterest, stored unchanged.
 */
package com.usercentrics.sdk.models.tcf

class TCFToggles(
        consent: String,
        legitimateInterest: String
) {
    val consent = consent
    val legitimateInterest = legitimateInterest
}
