/*
 * Lists the supported command names. Each label is the exact string a caller sends to select that
 * command.
 */
package com.usercentrics.tcf.cmpApi.command

internal enum class TCFCommand(val label: String) {
    PING("ping"),                           //Ping

    GET_TC_DATA("getTCData"),               //TCData
    GET_IN_APP_TC_DATA("getInAppTCData"),   //InAppTCData

    GET_VENDOR_LIST("getVendorList"),       //Vendor List - GVL
    ADD_EVENT_LISTENER("addEventListener"),
    REMOVE_EVENT_LISTENER("removeEventListener")
}
