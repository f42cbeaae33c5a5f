/*
 * Captures the CMP status, display status, API version and GVL version from CmpApiModel at the
 * moment it is constructed.
 */
package com.usercentrics.tcf.cmpApi.response

import com.usercentrics.tcf.cmpApi.CmpApiModel
import com.usercentrics.tcf.cmpApi.CmpStatus
import com.usercentrics.tcf.cmpApi.DisplayStatus
import com.usercentrics.tcf.core.StringOrNumber

internal class Ping : Response() {
    var cmpLoaded = true
    var cmpStatus: CmpStatus = CmpApiModel.cmpStatus.get()
    var displayStatus: DisplayStatus = CmpApiModel.displayStatus.get()
    var apiVersion = "${CmpApiModel.apiVersion}"
    var gvlVersion = 0

    init {
        (CmpApiModel.tcModel.get())?.vendorListVersion?.let {
            // gvlVersion starts at 0 and stays 0 without a model or version. A String version is
            // parsed, so "48" gives 48, and non-numeric text throws NumberFormatException.
            this.gvlVersion += when (it) {
                is StringOrNumber.Int -> it.value
                is StringOrNumber.String -> it.value.toInt()
            }
        }
    }
}
