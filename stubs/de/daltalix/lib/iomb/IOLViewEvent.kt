// Stand-in for the IOMB measurement library's view event (de.daltalix.lib.iomb, not served).
package de.daltalix.lib.iomb

class IOLViewEvent(val type: IOLViewEventType, val category: String) {
    enum class IOLViewEventType { Appeared, Refreshed, Disappeared }
}
