/*
 * Four Boolean flags, each copied from the matching constructor argument and fixed once the object
 * is built.
 */
package com.usercentrics.sdk.models.tcf

class TCFResurfaceOptions(
        onIABLegalBasisChanged: Boolean,
        onVendorAdded: Boolean,
        onPurposeChanged: Boolean,
        onPeriodEnded: Boolean
) {
    val onIABLegalBasisChanged = onIABLegalBasisChanged
    val onVendorAdded = onVendorAdded
    val onPurposeChanged = onPurposeChanged
    val onPeriodEnded = onPeriodEnded
}
