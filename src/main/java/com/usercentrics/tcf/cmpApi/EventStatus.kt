/*
 * Event status values for TCF events, each paired with its lowercase string form.
 */
package com.usercentrics.tcf.cmpApi

/**
 * List of eventStatus
 */
public enum class EventStatus(public val text: String ) {
    TC_LOADED("tcloaded"),
    CMP_UI_SHOWN("cmpuishown"),
    USER_ACTION_COMPLETE("useractioncomplete"),
}
