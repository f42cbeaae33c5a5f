// Stand-in for the IOMB measurement library's measurement interface
// (de.daltalix.lib.iomb.measurements.Measurement, not served).
package de.daltalix.lib.iomb.measurements

interface Measurement {
    val setup: Setup

    fun logEvent(event: de.daltalix.lib.iomb.IOLViewEvent)

    enum class Type { IOMB }

    interface Setup {
        val type: Type
        val offerIdentifier: String

        /** The names the library's schedulers give their threads. */
        val identifier: String get() = offerIdentifier
        val measurementKey: String get() = "${type.name}_$offerIdentifier"
    }
}
