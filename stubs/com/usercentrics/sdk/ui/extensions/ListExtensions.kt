// Stand-in for the consent SDK's list helper (com.usercentrics.sdk.ui.extensions.addIfAbsent, not
// served), which the first-commit copy of UCToggleBinder calls.
package com.usercentrics.sdk.ui.extensions

fun <T> MutableList<T>.addIfAbsent(item: T) {
    if (!contains(item)) add(item)
}
