// Stand-in for the IOMB measurement library's debug switch (de.daltalix.lib.iomb.IOLDebug, not
// served): debug mode and a log listener that gets the stand-in's log lines.
package de.daltalix.lib.iomb

object IOLDebug {
    @JvmStatic
    var debugMode = false
        private set
    private var listener: ((Int, String, String, Throwable?) -> Unit)? = null

    @JvmStatic
    fun setDebugMode(enabled: Boolean) {
        debugMode = enabled
    }

    @JvmStatic
    fun setLogListener(listener: (Int, String, String, Throwable?) -> Unit) {
        this.listener = listener
    }

    internal fun log(priority: Int, message: String) {
        listener?.invoke(priority, "IOMB", message, null)
    }
}
