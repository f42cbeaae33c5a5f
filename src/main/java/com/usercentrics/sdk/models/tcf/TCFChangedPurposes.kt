/*
 * Data class of two reassignable Int lists, compared by value.
 */
package com.usercentrics.sdk.models.tcf

data class TCFChangedPurposes(
        var purposes: List<Int>,
        var legitimateInterestPurposes: List<Int>
)
