/*
 * Holds process-wide CMP state in atomic references on the companion object; while tcModel is
 * null, CallResponder queues non-ping built-in calls.
 */
package com.usercentrics.tcf.cmpApi

import com.usercentrics.tcf.core.TCModel
import java.util.concurrent.atomic.AtomicReference

class CmpApiModel {
    companion object {
        val apiVersion = "2"
        val tcfPolicyVersion = AtomicReference<Int?>(2)

        val cmpId = AtomicReference<Int?>(null)
        val cmpVersion = AtomicReference<Int?>(null)
        val eventStatus = AtomicReference<EventStatus?>(null)
        val gdprApplies = AtomicReference<Boolean?>(null)
        internal val tcModel = AtomicReference<TCModel?>(null)
        val tcString = AtomicReference<String?>(null)
        val eventQueue = EventListenerQueue()
        val cmpStatus = AtomicReference(CmpStatus.LOADING)
        val disabled = AtomicReference(false)
        val displayStatus = AtomicReference(DisplayStatus.HIDDEN)

        /**
         * Restores each reference to its starting value and empties the listener queue, but leaves
         * tcfPolicyVersion at whatever was last set.
         */
        fun reset() {
            cmpId.set(null)
            cmpVersion.set(null)
            eventStatus.set(null)
            gdprApplies.set(null)
            tcModel.set(null)
            tcString.set(null)
            cmpStatus.set(CmpStatus.LOADING)
            disabled.set(false)
            displayStatus.set(DisplayStatus.HIDDEN)
            eventQueue.clear()
        }
    }
}
