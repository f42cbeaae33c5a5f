/*
 * Answers a ping call by passing a new Ping to onFinish, ignoring the parameter. The Ping takes
 * its values from the CMP state when it is built.
 */
package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.tcf.cmpApi.response.Ping

internal class PingCommand(
        callback: (callRawData: List<*>) -> Unit,
        param: Any?,
        listenerId: Int?,
        next: ((callRawData: List<*>) -> Unit)?
) : Command(callback, param, listenerId, next) {

    override fun getResponse(onFinish: (Response: CommandRespType) -> Unit) {
        return onFinish(CommandRespType.Response(Ping()))
    }
}
