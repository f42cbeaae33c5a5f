/*
 * Pairs allowed and disclosed vendor values, each either a boolean map or a string.
 */
package com.usercentrics.tcf.cmpApi.response

data class OutOfBand(
        var allowedVendors: BooleanVectorOrString,
        var disclosedVendors: BooleanVectorOrString
)
