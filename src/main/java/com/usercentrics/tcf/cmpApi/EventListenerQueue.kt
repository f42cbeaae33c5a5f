package com.usercentrics.tcf.cmpApi

import com.usercentrics.tcf.cmpApi.command.GetTCDataCommand

/**
 * Internal implementation of event queue to handle TCF addEventListener
 */
class EventListenerQueue {
    /**
     * Keyed by listener id; ids are never reused until clear.
     */
    private var listeners: MutableMap<Int, EventItem> = mutableMapOf()

    /**
     * id of next item added
     */
    private var nextId: Int = 0

    val size: Int
        get() {
            return listeners.size
        }

    /**
     * Add to event queue
     *
     * @param eventItems item to add
     * @return id assigned to the added item
     */
    fun add(eventItems : EventItem ): Int {
        listeners[nextId] = eventItems
        // Returns the id before incrementing, so the first listener gets 0.
        return nextId++
    }

    /**
     * Clear all items on listener
     */
    fun clear() {
        // Resets ids to 0, so ids handed out before clear can match new listeners.
        nextId = 0
        listeners.clear()
    }

    /**
     * Handles added event callbacks and executes
     */
    fun exec() {
        for (key in listeners.keys) {
            // Builds a GetTCDataCommand for each listener, passing its key as the listener id.
            listeners[key]?.let { GetTCDataCommand(it.callback, it.param, key, it.next) }
        }
    }

    /**
     * Remove item on listener
     * @param listenerId id to be removed from listeners
     * @return return false if listenerId does not exist
     */
    fun remove(listenerId: Int): Boolean {
        // Removing an unknown id returns false and changes nothing.
        return listeners.remove(listenerId) != null
    }
}
