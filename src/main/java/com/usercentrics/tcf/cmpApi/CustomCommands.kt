package com.usercentrics.tcf.cmpApi

/**
 * Used when a command name must have a non-null function to count as custom.
 */
data class CustomCommands(
    /**
     * String key is command name. Value -> command
     */
    var commands: Map<String, (List<Any?>) -> Unit>,
)
