/*
 * One listener entry: its callback, parameter and optional follow-up callback.
 */
package com.usercentrics.tcf.cmpApi

public data class EventItem(
    var callback: (list: List<Any?>) -> Unit,
    var param: Any?,
    var next: ((list: List<Any?>) -> Unit)?,
)
