/*
 * Holds a value either as a boolean map keyed by string or as a plain string.
 */
package com.usercentrics.tcf.cmpApi.response

sealed class BooleanVectorOrString {
    class MapStringBool(val value: Map<kotlin.String, Boolean>) : BooleanVectorOrString()
    class String(val value: kotlin.String) : BooleanVectorOrString()
}
