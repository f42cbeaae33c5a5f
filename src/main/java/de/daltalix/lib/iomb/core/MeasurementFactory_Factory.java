/*
 * Builds a MeasurementFactory around an IOMBComponent.Factory. get() resolves the provider on each
 * call and passes the result to newInstance. In the core component the provider yields a fresh
 * IOMBComponentFactoryImpl each time. This factory is wrapped in DoubleCheck there, however, so
 * exactly one MeasurementFactory and one component factory are created.
 */
package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.iomb.IOMBComponent;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeasurementFactory_Factory implements Factory<MeasurementFactory> {
  public final Provider<IOMBComponent.Factory> iombComponentFactoryProvider;

  public MeasurementFactory_Factory(
      Provider<IOMBComponent.Factory> iombComponentFactoryProvider) {
    this.iombComponentFactoryProvider = iombComponentFactoryProvider;
  }

  @Override
  public MeasurementFactory get() {
    return newInstance(iombComponentFactoryProvider.get());
  }

  public static MeasurementFactory_Factory create(
      Provider<IOMBComponent.Factory> iombComponentFactoryProvider) {
    return new MeasurementFactory_Factory(iombComponentFactoryProvider);
  }

  public static MeasurementFactory newInstance(IOMBComponent.Factory iombComponentFactory) {
    return new MeasurementFactory(iombComponentFactory);
  }
}
