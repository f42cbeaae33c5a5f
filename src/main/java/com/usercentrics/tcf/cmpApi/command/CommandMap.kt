package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.sdk.v2.tcf.facade.TCFFacade

class CommandMap(
    private val tcfFacade: TCFFacade
) {

    var ping: PingCommand? = null

    var tcData: GetTCDataCommand? = null

    var inAppTCData: GetInAppTCDataCommand? = null

    var vendorList: GetVendorListCommand? = null

    var addEventListener: AddEventListenerCommand? = null

    var removeEventListener: RemoveEventListenerCommand? = null

    fun getCommand(
        commandName: String,
        callback: ((List<*>) -> Unit)? = null,
        param: Any? = null,
        listenerId: Int? = null,
        next: ((List<*>) -> Unit)? = null
    ): Command? {

        var command: Command? = null

        if (commandName == TCFCommand.PING.label) {

            // Once a command of a kind has been created it is cached and reused, so callback,
            // param, listenerId and next from later calls are ignored for that kind.
            command = ping ?: callback?.let {
                // With no cached command and a null callback nothing is created, and null is
                // returned and cached.
                PingCommand(
                    it, param, listenerId, next
                )
            }
            ping = command as PingCommand?

        } else if (commandName == TCFCommand.GET_TC_DATA.label) {

            command = tcData ?: callback?.let {
                GetTCDataCommand(
                    it, param, listenerId, next
                )
            }
            tcData = command as GetTCDataCommand?

        } else if (commandName == TCFCommand.GET_IN_APP_TC_DATA.label) {

            command = inAppTCData ?: callback?.let {
                GetInAppTCDataCommand(
                    it, param, listenerId, next
                )
            }
            inAppTCData = command as GetInAppTCDataCommand?

        } else if (commandName == TCFCommand.GET_VENDOR_LIST.label) {

            command = vendorList ?: callback?.let {
                GetVendorListCommand(
                    it, param, listenerId, next, tcfFacade
                )
            }
            vendorList = command as GetVendorListCommand?

        } else if (commandName == TCFCommand.ADD_EVENT_LISTENER.label) {

            // Because of the caching, repeated addEventListener calls return the same command
            // object, and the listenerId set on the first call stays on it until the next
            // getResponse overwrites it.
            command = addEventListener ?: callback?.let {
                AddEventListenerCommand(
                    it, param, listenerId, next
                )
            }
            addEventListener = command as AddEventListenerCommand?

        } else if (commandName == TCFCommand.REMOVE_EVENT_LISTENER.label) {

            command = removeEventListener ?: callback?.let {
                RemoveEventListenerCommand(
                    it, param, listenerId, next
                )
            }
            removeEventListener = command as RemoveEventListenerCommand?

        }

        // An unknown command name yields null, and no cached field is changed.
        return command

    }

}
