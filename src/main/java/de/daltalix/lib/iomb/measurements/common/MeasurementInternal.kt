/*
 * Extends the public Measurement contract, inside this module only, with an Observable of the
 * measurement's configuration data.
 */
package de.daltalix.lib.iomb.measurements.common

import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.common.config.ConfigData
import io.reactivex.rxjava3.core.Observable

internal interface MeasurementInternal : Measurement {

    val configData: Observable<out ConfigData<*, *>>

}
