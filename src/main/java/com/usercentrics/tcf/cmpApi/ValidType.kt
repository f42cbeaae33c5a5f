package com.usercentrics.tcf.cmpApi

/**
 * Version value that may be given either as an int or as a string
 */
sealed class ValidType {
    data class Int(public val value: kotlin.Int) : ValidType()
    /**
     * Unlike Int this is not a data class, so equality is by identity.
     */
    class String(public val value: kotlin.String) : ValidType()
}
