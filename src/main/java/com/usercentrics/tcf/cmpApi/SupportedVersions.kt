/*
 * Decides which API version values calls accept; integer versions 0 and 2 match through the data
 * class equality of ValidType.Int.
 */
package com.usercentrics.tcf.cmpApi

class SupportedVersions {
    companion object {
        private val supportedVersions: Set<ValidType?> = setOf(
            ValidType.Int(0),
            ValidType.Int(2),
            null
        )

        fun has(value: ValidType): Boolean {
            return if(value is ValidType.String) supportedVersions.contains(ValidType.String("" + value + value))
            else supportedVersions.contains(value)
        }
    }
}
