// Stand-in for the IOMB measurement library's setup (de.daltalix.lib.iomb.measurements.iomb, not
// served): where the events go and the offer they count for.
package de.daltalix.lib.iomb.measurements.iomb

import de.daltalix.lib.iomb.measurements.Measurement

class IOMBSetup(val baseUrl: String, override val offerIdentifier: String) : Measurement.Setup {
    override val type: Measurement.Type get() = Measurement.Type.IOMB
}
