/*
 * Registers an event listener and then answers the same way as GetTCDataCommand.
 */
package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.tcf.cmpApi.CmpApiModel
import com.usercentrics.tcf.cmpApi.EventItem

internal class AddEventListenerCommand(
    callback: (List<*>) -> Unit,
    param: Any?,
    listenerId: Int?,
    next: ((List<*>) -> Unit)?
) : GetTCDataCommand(callback, param, listenerId, next) {

    override fun getResponse(onFinish: (CommandRespType) -> Unit) {
        // The id returned by the queue replaces any listenerId passed in, and it is set before the
        // inherited getResponse runs.
        listenerId = CmpApiModel.eventQueue.add(EventItem(callback, param, next))
        super.getResponse(onFinish)
    }

}
