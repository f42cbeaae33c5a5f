/*
 * Resolves a command name to a command object and keeps one cached instance per kind. getCommand
 * compares the name with each TCFCommand label in turn. In the matching branch it builds a new
 * command if a callback is given, stores it in that kind's field and returns it; otherwise it
 * returns the stored one. Only the vendor list command receives the TCFFacade.
 */
package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.sdk.v2.tcf.facade.TCFFacade

internal class CommandMap(
    private val tcfFacade: TCFFacade
) {

    /**
     * Each of these fields holds the last command built for its name, or null until one is built.
     */
    var ping: PingCommand? = null

    var tcData: GetTCDataCommand? = null

    var inAppTCData: GetInAppTCDataCommand? = null

    var vendorList: GetVendorListCommand? = null

    var addEventListener: AddEventListenerCommand? = null

    var removeEventListener: RemoveEventListenerCommand? = null

    /**
     * Returns null for a name that matches no label, and for a known name called without a
     * callback before any command was cached. Example: getCommand(ping label, cb) builds and
     * caches a PingCommand; a later getCommand(ping label) returns that same instance with its
     * original callback, and ignores the new param, listenerId and next.
     */
    fun getCommand(
        commandName: String,
        callback: ((List<*>) -> Unit)? = null,
        param: Any? = null,
        listenerId: Int? = null,
        next: ((List<*>) -> Unit)? = null
    ): Command? {

        var command: Command? = null

        if (commandName == TCFCommand.PING.label) {

            // A new command is created whenever a callback is given and then cached; with a null
            // callback the cached command is reused.
            command = callback?.let {
                PingCommand(
                    it, param, listenerId, next
                )
            } ?: ping
            // The nullable cast lets null through when nothing is cached; any non-null value here
            // is a PingCommand, either built above or read from ping.
            ping = command as PingCommand?

        } else if (commandName == TCFCommand.GET_TC_DATA.label) {

            command = callback?.let {
                GetTCDataCommand(
                    it, param, listenerId, next
                )
            } ?: tcData
            tcData = command as GetTCDataCommand?

        } else if (commandName == TCFCommand.GET_IN_APP_TC_DATA.label) {

            command = callback?.let {
                GetInAppTCDataCommand(
                    it, param, listenerId, next
                )
            } ?: inAppTCData
            inAppTCData = command as GetInAppTCDataCommand?

        } else if (commandName == TCFCommand.GET_VENDOR_LIST.label) {

            command = callback?.let {
                GetVendorListCommand(
                    it, param, listenerId, next, tcfFacade
                )
            } ?: vendorList
            vendorList = command as GetVendorListCommand?

        } else if (commandName == TCFCommand.ADD_EVENT_LISTENER.label) {

            command = callback?.let {
                AddEventListenerCommand(
                    it, param, listenerId, next
                )
            } ?: addEventListener
            addEventListener = command as AddEventListenerCommand?

        } else if (commandName == TCFCommand.REMOVE_EVENT_LISTENER.label) {

            command = callback?.let {
                RemoveEventListenerCommand(
                    it, param, listenerId, next
                )
            } ?: removeEventListener
            removeEventListener = command as RemoveEventListenerCommand?

        }

        return command

    }

}
