/*
 * Answers removeEventListener by deleting the listener id, given as param, from the shared event
 * queue.
 */
package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.tcf.cmpApi.CmpApiModel

internal class RemoveEventListenerCommand(
        callback: (callRawData: List<*>) -> Unit,
        param: Any?,
        listenerId: Int?,
        next: ((callRawData: List<*>) -> Unit)?
) : Command(callback, param, listenerId, next) {

    override fun getResponse(onFinish: (Response: CommandRespType) -> Unit) {
        if (param is Int) {
            // Reports whether the queue held the id. A param that is not an Int throws instead of
            // reporting false.
            val success = CmpApiModel.eventQueue.remove(param as Int)
            return onFinish(CommandRespType.Boolean(success))
        } else {
            throw Throwable("Invalid Parameter")
        }
    }
}
