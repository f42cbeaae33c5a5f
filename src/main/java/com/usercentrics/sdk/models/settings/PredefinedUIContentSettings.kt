/*
 * Tracks which of a layer's tabs opens first, which is index 0 until openLink maps a link to
 * another index.
 */
package com.usercentrics.sdk.models.settings

import java.util.concurrent.atomic.AtomicReference

class PredefinedUIContentSettings(
    val tabs: List<PredefinedUITabSettings>,
    private val linkToTabIndex: ((PredefinedUILinkType) -> Int)? = null,
) {
    private val _initialTabIndex = AtomicReference(0)

    fun getInitialTabIndex(): Int = _initialTabIndex.get()

    /**
     * Without a mapper, nothing changes, and each call overwrites the index that an earlier call
     * set.
     */
    fun openLink(link: PredefinedUILinkType) {
        linkToTabIndex?.invoke(link)
            ?.let { _initialTabIndex.set(it) }
    }
}
