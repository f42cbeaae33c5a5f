package com.usercentrics.tcf.cmpApi.response

/**
 * Allowed and disclosed vendor vectors reported outside the core string.
 */
internal data class OutOfBand(
        var allowedVendors: BooleanVectorOrString,
        var disclosedVendors: BooleanVectorOrString
)
