/*
 * Keeps every bound toggle on one shared state: a change on any toggle is stored, copied to the
 * others, then passed to the outer listener. The state outlives clear(), so later binds start from
 * it.
 */
package com.usercentrics.sdk.ui.binders

import com.usercentrics.sdk.ui.extensions.addIfAbsent

class UCToggleBinder constructor(toggleId: String, lastState: Boolean) {

    var state: Boolean? = null
        private set

    var toggleId: String? = null
        private set

    private val toggles = mutableListOf<UCBindableToggle>()
    private var listener: ((newState: Boolean) -> Unit) = InitialStateListener

    fun bind(toggle: UCBindableToggle) {
        state.let {
            // A stored state wins over the toggle's own; only when none is stored is the toggle's
            // value adopted.
            if (it != null) toggle.state = it else state = toggle.state
        }
        // Passing the source as from skips writing back to the toggle that just changed.
        toggle.setStateListener { newState ->
            setState(newState, from = toggle)
            listener.invoke(newState)
        }
        toggleId = toggle.getId()
        toggles.addIfAbsent(toggle)
    }

    fun clear() {
        toggles.forEach { it.setStateListener(null) }
        toggles.clear()
        listener = DefaultStateListener
        toggleId = null
    }

    fun setListener(listener: ((newState: Boolean) -> Unit)?) {
        this.listener = listener ?: NullStateListener
    }

    fun setState(newState: Boolean, from: UCBindableToggle? = null) {
        state = newState
        toggles.forEach {
            if (from != it) it.state = newState
        }
    }

    /**
     * Unlike clear(), keeps the outer listener and toggleId.
     */
    fun unbind(toggle: UCBindableToggle) {
        toggle.setStateListener(null)
        toggles.remove(toggle)
    }

    init {
        state = lastState
        this.toggleId = toggleId
    }
}

/**
 * Each of these three listeners ignores its argument and does nothing.
 */
private object InitialStateListener : ((Boolean) -> Unit) {
    override fun invoke(newToggleState: Boolean) {}
}

private object DefaultStateListener : ((Boolean) -> Unit) {
    override fun invoke(newToggleState: Boolean) {}
}

private object NullStateListener : ((Boolean) -> Unit) {
    override fun invoke(newToggleState: Boolean) {}
}
