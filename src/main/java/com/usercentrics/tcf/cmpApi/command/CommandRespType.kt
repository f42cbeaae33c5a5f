/*
 * Wraps a command result for onFinish as a nullable boolean, vendor list or response.
 */
package com.usercentrics.tcf.cmpApi.command

sealed class CommandRespType {
    class Boolean(val value: kotlin.Boolean?): CommandRespType()
    class VendorList(val value: com.usercentrics.tcf.core.model.gvl.VendorList?): CommandRespType()
    class Response(val value: com.usercentrics.tcf.cmpApi.response.Response?): CommandRespType()
}
