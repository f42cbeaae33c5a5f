// Stand-in for the measurement library's public API (de.daltalix.lib, not served): a view event.
package de.daltalix.lib

class IOLViewEvent(val type: IOLViewEventType, val category: String, val comment: String?) {
    enum class IOLViewEventType { Appeared, Refreshed, Disappeared }
}
