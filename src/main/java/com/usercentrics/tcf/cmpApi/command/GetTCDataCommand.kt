/*
 * Answers a getTCData call by validating the parameter, reading it as vendor ids and handing a
 * TCData built from them to onFinish.
 */
package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.tcf.cmpApi.response.TCData

internal open class GetTCDataCommand(
        callback: (callRawData: List<*>) -> Unit,
        param: Any?,
        listenerId: Int?,
        next: ((callRawData: List<*>) -> Unit)?
) : Command(callback, param, listenerId, next) {

    override fun getResponse(onFinish: (Response: CommandRespType) -> Unit) {
        throwIfParamInvalid()

        @Suppress("UNCHECKED_CAST")
        val vendorIds = param as List<Int>
        val tcData = TCData(vendorIds)
        return onFinish(CommandRespType.Response(tcData))
    }

    /**
     * A null parameter passes, a list passes when any of its items is an Int, and every other
     * value throws.
     */
    fun throwIfParamInvalid() {
        param?.let {
            if (it is List<*>) {
                if (it.any { item -> item is Int }) return
            }
            throw Throwable("Invalid Parameter")
        }
    }
}
