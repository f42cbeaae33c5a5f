/*
 * TCData for in-app use, built like TCData but with outOfBand cleared to null.
 */
package com.usercentrics.tcf.cmpApi.response

class InAppTCData(
        vendorIds: List<Int>?
) : TCData(vendorIds) {
    init {
        this.outOfBand = null
    }
}
