/*
 * Creates an RxJava Scheduler for a measurement setup on request. It is built by the aliased
 * SchedulersCustom factory from the setup's identifier.
 */
package de.daltalix.lib.iomb.measurements.common

import de.daltalix.lib.iomb.measurements.Measurement
import app.di.SchedulerFactory as SchedulersCustom
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject

class SchedulerFactory @Inject constructor() {
    fun createScheduler(setup: Measurement.Setup): Scheduler {
        return SchedulersCustom.INSTANCE.createScheduler(2, setup.identifier)
    }
}
