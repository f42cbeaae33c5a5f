// Stand-in for the IOMB measurement library's entry point (de.daltalix.lib.iomb.IOMB, not served):
// create builds a measurement that posts view events to the setup's base URL; delete ends it.
package de.daltalix.lib.iomb

import android.util.Log
import de.daltalix.lib.EventSender
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

object IOMB {
    private val measurements = HashMap<Measurement.Type, IOMBMeasurement>()

    @JvmStatic
    fun create(setup: IOMBSetup): Single<Measurement> = Single.fromCallable {
        val measurement = IOMBMeasurement(setup)
        synchronized(measurements) { measurements.put(setup.type, measurement)?.active = false }
        IOLDebug.log(Log.INFO, "measurement created for ${setup.offerIdentifier}")
        measurement
    }

    @JvmStatic
    fun delete(type: Measurement.Type) {
        synchronized(measurements) { measurements.remove(type)?.active = false }
    }

    private class IOMBMeasurement(override val setup: IOMBSetup) : Measurement {
        @Volatile
        var active = true

        override fun logEvent(event: IOLViewEvent) {
            if (!active) return
            EventSender.send(setup.baseUrl, JSONObject()
                .put("offer", setup.offerIdentifier)
                .put("type", "view")
                .put("state", event.type.name)
                .put("category", event.category)
                .put("timestamp", System.currentTimeMillis() / 1000))
        }
    }
}
