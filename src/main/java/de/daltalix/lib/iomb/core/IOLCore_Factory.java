/*
 * Builds IOLCore from a MeasurementManager and a Scheduler. get() resolves both providers, in that
 * order, at each call and passes them to newInstance, which calls the constructor. It returns a
 * new IOLCore every time. The core component wraps it in DoubleCheck, which makes IOLCore a single
 * instance.
 */
package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IOLCore_Factory implements Factory<IOLCore> {
  public final Provider<MeasurementManager> measurementManagerProvider;

  public final Provider<Scheduler> schedulerProvider;

  public IOLCore_Factory(Provider<MeasurementManager> measurementManagerProvider,
      Provider<Scheduler> schedulerProvider) {
    this.measurementManagerProvider = measurementManagerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public IOLCore get() {
    return newInstance(measurementManagerProvider.get(), schedulerProvider.get());
  }

  public static IOLCore_Factory create(Provider<MeasurementManager> measurementManagerProvider,
      Provider<Scheduler> schedulerProvider) {
    return new IOLCore_Factory(measurementManagerProvider, schedulerProvider);
  }

  // Lets callers that already hold the dependencies build an IOLCore without going through
  // providers.
  public static IOLCore newInstance(MeasurementManager measurementManager, Scheduler scheduler) {
    return new IOLCore(measurementManager, scheduler);
  }
}
