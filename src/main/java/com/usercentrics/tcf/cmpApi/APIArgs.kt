package com.usercentrics.tcf.cmpApi

/**
 * Type for incoming API arguments.
 */
data class APIArgs(
    /**
     * Name of the internal command to call
     */
    var command: String,

    var version: Int,

    /**
     * function to be called after internal command has completed
     */
    var callback: (data: List<Any?>) -> Unit,

    var params: List<Any?>,
)
