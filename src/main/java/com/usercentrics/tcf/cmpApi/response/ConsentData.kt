/*
 * Pairs consent and legitimate interest values, each either a boolean map or a string.
 */
package com.usercentrics.tcf.cmpApi.response

data class ConsentData(
        var consents: BooleanVectorOrString,
        var legitimateInterests: BooleanVectorOrString
)
