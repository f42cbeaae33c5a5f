/*
 * Holds a value in an AtomicReference that starts null unless one is passed in, and is filled
 * later by set or lazySet.
 */
package com.usercentrics.sdk.v2.async

import java.util.concurrent.atomic.AtomicReference

internal class DeferredAtomicReference<V>(value: V? = null) {
    val reference = AtomicReference(value)

    /**
     * Throws NullPointerException while nothing is stored; getOrNull returns null instead.
     */
    suspend fun get() = reference.get()!!

    fun getOrNull() = reference.get()

    fun lazySet(builder: () -> V) {
        if (reference.get() == null) {
            reference.set(builder())
        }
    }

    fun set(value: V) = reference.set(value)
}
