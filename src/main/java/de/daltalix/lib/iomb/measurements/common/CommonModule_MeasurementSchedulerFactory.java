/*
 * Supplies the measurement Scheduler by delegating to CommonModule.measurementScheduler with the
 * current Measurement.Setup. The module instance is fixed at construction, while the setup is
 * fetched from its provider on every get().
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.daltalix.lib.iomb.measurements.Measurement;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class CommonModule_MeasurementSchedulerFactory implements Factory<Scheduler> {
  public final CommonModule module;

  public final Provider<Measurement.Setup> setupProvider;

  public CommonModule_MeasurementSchedulerFactory(CommonModule module,
      Provider<Measurement.Setup> setupProvider) {
    this.module = module;
    this.setupProvider = setupProvider;
  }

  @Override
  public Scheduler get() {
    return measurementScheduler(module, setupProvider.get());
  }

  public static CommonModule_MeasurementSchedulerFactory create(CommonModule module,
      Provider<Measurement.Setup> setupProvider) {
    return new CommonModule_MeasurementSchedulerFactory(module, setupProvider);
  }

  public static Scheduler measurementScheduler(CommonModule instance, Measurement.Setup setup) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands a null Scheduler to its caller.
    return Preconditions.checkNotNullFromProvides(instance.measurementScheduler(setup));
  }
}
