/*
 * Base response whose fields read CMP id, version, GDPR applicability and policy version from
 * CmpApiModel at construction.
 */
package com.usercentrics.tcf.cmpApi.response

import com.usercentrics.tcf.cmpApi.CmpApiModel

open class Response {
    val cmpId: Int? = CmpApiModel.cmpId.get()
    val cmpVersion: Int? = CmpApiModel.cmpVersion.get()
    val gdprApplies: Boolean? = CmpApiModel.gdprApplies.get()
    val tcfPolicyVersion: Int = CmpApiModel.tcfPolicyVersion.get()
}
