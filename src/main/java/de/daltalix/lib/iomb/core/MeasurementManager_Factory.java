/*
 * Builds a MeasurementManager from a Context, a MeasurementFactory and a Scheduler. get() resolves
 * all three providers, in that order, at each call, and newInstance calls the constructor. Nothing
 * is memoized, so every get yields a new manager. In the core component the Context is the bound
 * instance, while the MeasurementFactory and the core Scheduler are both DoubleCheck singletons.
 * Managers built here therefore share those objects.
 */
package de.daltalix.lib.iomb.core;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeasurementManager_Factory implements Factory<MeasurementManager> {
  public final Provider<Context> contextProvider;

  public final Provider<MeasurementFactory> measurementFactoryProvider;

  public final Provider<Scheduler> schedulerProvider;

  public MeasurementManager_Factory(Provider<Context> contextProvider,
      Provider<MeasurementFactory> measurementFactoryProvider,
      Provider<Scheduler> schedulerProvider) {
    this.contextProvider = contextProvider;
    this.measurementFactoryProvider = measurementFactoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public MeasurementManager get() {
    // Provider resolution order follows the constructor's parameter order. Building the
    // MeasurementFactory singleton on first access happens inside this call.
    return newInstance(contextProvider.get(), measurementFactoryProvider.get(), schedulerProvider.get());
  }

  public static MeasurementManager_Factory create(Provider<Context> contextProvider,
      Provider<MeasurementFactory> measurementFactoryProvider,
      Provider<Scheduler> schedulerProvider) {
    return new MeasurementManager_Factory(contextProvider, measurementFactoryProvider, schedulerProvider);
  }

  public static MeasurementManager newInstance(Context context,
      MeasurementFactory measurementFactory, Scheduler scheduler) {
    return new MeasurementManager(context, measurementFactory, scheduler);
  }
}
