/*
 * Groups one card's toggle binders by disclosure id and exposes a single state read from and
 * written to its primary binder.
 */
package com.usercentrics.sdk.ui.mediators

import com.usercentrics.sdk.ui.binders.UCToggleBinder

internal class UCToggleBinderHolder(
    val entries: MutableMap<String, UCToggleBinder> = mutableMapOf()
) {
    fun binderWithId(id: String): UCToggleBinder? {
        return entries[id]
    }

    val state: Boolean?
        get() {
            return primaryBinder().state
        }

    fun setState(value: Boolean) {
        primaryBinder().setState(value)
    }

    // With several binders the "consent" one drives the holder's state
    fun primaryBinder(): UCToggleBinder {
        // An empty map makes first() throw, and with two or more entries the !! throws unless a
        // "consent" key exists.
        return if (entries.size > 1) {
            entries["consent"]!!
        } else {
            entries.values.first()
        }
    }
}
