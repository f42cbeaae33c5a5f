/*
 * Display states of the CMP UI, each with its lowercase text.
 */
package com.usercentrics.tcf.cmpApi

enum class DisplayStatus(public val text: String) {
    VISIBLE("visible"),
    HIDDEN("hidden"),
    DISABLED("disabled"),
}
