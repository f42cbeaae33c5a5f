/*
 * Keeps integers in ascending order behind an AtomicReference, swapping in a whole new list on
 * each change so that a list returned by get is never altered afterwards.
 */
package com.usercentrics.tcf.core.model

import java.util.concurrent.atomic.AtomicReference

class SortedList {

    private val items: AtomicReference<List<Int>> = AtomicReference(listOf())

    fun contains(item: Int): Boolean {
        val oldList: List<Int> = items.get()
        return oldList.contains(item)
    }

    fun get(): List<Int> {
        return items.get()
    }

    fun add(item: Int) {
        val oldList: List<Int> = items.get()
        val newList = oldList.toMutableList()
        newList.add(item)
        // Sorting after each append keeps the order ascending and keeps duplicates; for example,
        // adding 3 to [1, 3, 5] gives [1, 3, 3, 5].
        items.set(newList.sorted())
    }

    fun remove(item: Int) {
        val oldList: List<Int> = items.get()
        val newList = oldList.toMutableList()
        // Removes only the first match, so the order stays sorted; an absent item leaves the
        // contents unchanged.
        newList.remove(item)
        items.set(newList)
    }

    fun isEmpty() = items.get().isEmpty()

    /**
     * Returns null when the list is empty.
     */
    fun max(): Int? = items.get().maxOrNull()
}
