/*
 * Lets a binder read, set and observe a toggle's on/off state.
 */
package com.usercentrics.sdk.ui.binders

interface UCBindableToggle {
    var state: Boolean
    fun setStateListener(listener: ((Boolean) -> Unit)?)
    fun setId(id: String?)
    fun getId(): String?
}
