/*
 * Base for commands: holds callback, parameter, listener id, next callback and a success flag.
 */
package com.usercentrics.tcf.cmpApi.command

abstract class Command(
    var callback: (List<*>) -> Unit,
    var param: Any? = null,
    var listenerId: Int? = null,
    var next: ((List<*>) -> Unit)? = null
) {

    var success: Boolean = true

    abstract fun getResponse(
        onFinish: (CommandRespType) -> Unit
    )

}
