/*
 * Mutable holder for TCF settings: every property is a var, and as a plain class it compares by
 * identity, unlike the data class TCFChangedPurposes it contains.
 */
package com.usercentrics.sdk.models.tcf

class TCFOptions(
        var changedPurposes: TCFChangedPurposes,
        var cmpId: Int,
        var cmpVersion: Int,
        var disabledSpecialFeatures: List<Int>,
        var gdprApplies: Boolean,
        var hideLegitimateInterestToggles: Boolean,
        var isServiceSpecific: Boolean,
        var publisherCountryCode: String,
        var purposeOneTreatment: Boolean,
        var resurfaceOptions: TCFResurfaceOptions,
        var stackIds: List<Int>,
        var useGranularChoice: Boolean,
        var vendorIds: List<Int>
)
