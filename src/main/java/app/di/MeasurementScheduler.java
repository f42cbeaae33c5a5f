/*
 * Builds a two-thread Rx scheduler whose thread names come from the setup's measurement key.
 */
package app.di;

import de.daltalix.lib.iomb.measurements.Measurement;

public final class MeasurementScheduler {
   public final io.reactivex.rxjava3.core.Scheduler createScheduler(Measurement.Setup setup) {
      return SchedulerFactory.INSTANCE.createScheduler(2, setup.getMeasurementKey());
   }
}
