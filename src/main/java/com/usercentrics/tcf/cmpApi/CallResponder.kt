/*
 * Routes incoming __tcfapi calls by name. apiCall rejects unsupported versions and unknown names,
 * runs custom-only commands directly and answers ping at once. It queues other commands as APIArgs
 * until CmpApiModel holds a TC model. purgeQueuedCalls replays the queue through apiCall, so each
 * queued call passes every check again.
 */
package com.usercentrics.tcf.cmpApi

import com.usercentrics.sdk.v2.tcf.facade.TCFFacade
import com.usercentrics.tcf.cmpApi.command.CommandMap
import com.usercentrics.tcf.cmpApi.command.TCFCommand
import java.util.concurrent.atomic.AtomicReference

const val API_KEY = "__tcfapi"

class CallResponder(
    private val customCommands: CustomCommands?,
    tcfFacade: TCFFacade,
) {
    private val callQueue = AtomicReference<List<APIArgs>>(mutableListOf())
    private val commandMap: CommandMap

    init {
        commandMap = CommandMap(tcfFacade)
        purgeQueuedCalls()
    }

    private fun isKnownCommand(commandName: String): Boolean =
        TCFCommand.values().any { it.label == commandName }

    fun apiCall(commandName: String, version: Int, callback: (List<Any?>) -> Unit, params: List<Any?>) {
        if (!SupportedVersions.has(ValidType.Int(version))) {
            callback(listOf(null, false))
            return
        }

        // A disabled API drops the call without invoking the callback.
        if (CmpApiModel.disabled.get()) {
            return
        }

        if (!isCustomCommand(commandName) && !isKnownCommand(commandName)) {
            // Unknown API command
            callback(listOf(null, false))
            return
        }

        // Custom command execution
        if (isCustomCommand(commandName) && !isKnownCommand(commandName)) {
            // Custom-only commands receive the whole params list, and the caller's callback is
            // never invoked.
            customCommands?.commands?.get(commandName)?.invoke(params)
            return
        }

        // Ping is answered before the TC model check, so it works while other calls are still
        // being queued; like the other built-in paths it reads params[0], so an empty params list
        // throws.
        if (commandName == TCFCommand.PING.label) {
            if (isCustomCommand(commandName)) {
                customCommands?.commands?.get(commandName)?.let {
                    commandMap.getCommand(commandName, it, params[0], null, callback)
                }
                return
            } else {
                commandMap.getCommand(commandName, callback, params[0])
                return
            }
        }

        // null is set if tcModel is not ready then we put it in a queue and fire it once tcModel is ready
        if (CmpApiModel.tcModel.get() == null) {
            val list = callQueue.get().toMutableList()
            list.add(APIArgs(commandName, version, callback, params))
            callQueue.set(list)
            return
        }

        if (isCustomCommand(commandName) && isKnownCommand(commandName)) {
            customCommands?.commands?.get(commandName)?.let {
                commandMap.getCommand(commandName, it, params[0], null, callback)
            }
            return
        }

        commandMap.getCommand(commandName, callback, params[0])
    }

    private fun isCustomCommand(command: String): Boolean =
        customCommands?.commands?.get(command) is Function<*>

    /**
     * Empties the call queue and replays the queued calls
     */
    fun purgeQueuedCalls() {
        val queued = callQueue.get().toList()
        // Clearing before the replay means calls that queue again, because the model is still
        // null, go into a fresh list instead of the snapshot being replayed.
        callQueue.set(mutableListOf())
        queued.forEach {
            apiCall(it.command, it.version, it.callback, it.params)
        }
    }
}
