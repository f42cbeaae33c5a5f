/*
 * Supplies each measurement's dependency graph with the RxJava Scheduler for its processing. The
 * scheduler is built by the aliased SchedulersCustom factory from the measurement setup's key.
 */
package de.daltalix.lib.iomb.measurements.common

import dagger.Module
import dagger.Provides
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.util.PerMeasurement
import app.di.SchedulerFactory as SchedulersCustom
import io.reactivex.rxjava3.core.Scheduler

@Module
class CommonModule {

    /**
     * The [Scheduler] that is used for the measurement's processing.
     * @see [de.daltalix.lib.iomb.util.rx.SchedulersCustom]
     */
    @PerMeasurement
    @Provides
    fun measurementScheduler(
        setup: Measurement.Setup
    ): Scheduler {
        // The @PerMeasurement scope gives each measurement one scheduler, created from that
        // measurement's own key.
        return SchedulersCustom.INSTANCE.createScheduler(2, setup.measurementKey)
    }
}
