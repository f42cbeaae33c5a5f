/*
 * Dagger provider for the measurement Scheduler. get resolves the Measurement.Setup and asks
 * MeasurementScheduler for a scheduler whose threads are named from its measurement key. Each get
 * therefore creates a new two-thread pool, and any reuse depends on how the binding is scoped.
 */
package app.di;

import de.daltalix.lib.iomb.measurements.Measurement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SchedulerProviderFactory implements Factory<io.reactivex.rxjava3.core.Scheduler> {
  /**
   * Held as a plain module instance, not through a Provider.
   */
  public final MeasurementScheduler schedulerFactory;

  public final Provider<Measurement.Setup> setupProvider;

  public SchedulerProviderFactory(MeasurementScheduler schedulerFactory,
      Provider<Measurement.Setup> setupProvider) {
    this.schedulerFactory = schedulerFactory;
    this.setupProvider = setupProvider;
  }

  @Override
  public io.reactivex.rxjava3.core.Scheduler get() {
    return provideScheduler(schedulerFactory, setupProvider.get());
  }

  public static SchedulerProviderFactory create(MeasurementScheduler schedulerFactory,
      Provider<Measurement.Setup> setupProvider) {
    return new SchedulerProviderFactory(schedulerFactory, setupProvider);
  }

  public static io.reactivex.rxjava3.core.Scheduler provideScheduler(MeasurementScheduler schedulerFactory, Measurement.Setup setup) {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(schedulerFactory.createScheduler(setup));
  }
}
