/*
 * Answers the in-app TC data command: after throwIfParamInvalid, it casts param to a list of ints,
 * wraps them in InAppTCData and reports the result through onFinish synchronously.
 */
package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.tcf.cmpApi.response.InAppTCData

internal class GetInAppTCDataCommand(
    callback: (List<*>) -> Unit,
    param: Any?,
    listenerId: Int?,
    next: ((List<*>) -> Unit)?
) : GetTCDataCommand(callback, param, listenerId, next) {

    override fun getResponse(onFinish: (CommandRespType) -> Unit) {

        throwIfParamInvalid()

        val ids = param as List<Int>

        val inAppTCData = InAppTCData(ids)

        onFinish(CommandRespType.Response(inAppTCData))

    }

}
