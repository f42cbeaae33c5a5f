/*
 * Dagger factory that assembles a measurements.common.a_2 from seven dependencies: the
 * Measurement.Setup, a Context, an AndroidIdProvider, a NetworkMonitor, an iomb.o_2, a DeviceInfo
 * and an s_2. Each get resolves all seven providers and constructs a new object, so any sharing
 * between calls depends only on how the providers are scoped. The constructor, create, get and
 * newInstance all keep one parameter order, and it must match the a_2 constructor.
 */
package app.di;

import android.content.Context;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CommonMeasurementFactory implements Factory<de.daltalix.lib.iomb.measurements.common.a_2> {
  public final Provider<Measurement.Setup> setupProvider;

  public final Provider<Context> contextProvider;

  /**
   * The AndroidIdProvider it supplies keeps its android_id lookup deferred until its lazy value is
   * first read.
   */
  public final Provider<AndroidIdProvider> deviceIdProvider;

  public final Provider<NetworkMonitor> networkMonitorProvider;

  /**
   * This is iomb.o_2, which is a different type from the lc.o_2 taken by the other factories here.
   */
  public final Provider<de.daltalix.lib.iomb.o_2> schedulerProvider;

  /**
   * DeviceInfo fields are lazy, so passing it on triggers no Build lookups until its getters run.
   */
  public final Provider<DeviceInfo> deviceInfoProvider;

  public final Provider<de.daltalix.lib.iomb.s_2> loggerProvider;

  public CommonMeasurementFactory(Provider<Measurement.Setup> setupProvider, Provider<Context> contextProvider,
      Provider<AndroidIdProvider> deviceIdProvider, Provider<NetworkMonitor> networkMonitorProvider,
      Provider<de.daltalix.lib.iomb.o_2> schedulerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<de.daltalix.lib.iomb.s_2> loggerProvider) {
    this.setupProvider = setupProvider;
    this.contextProvider = contextProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.schedulerProvider = schedulerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public de.daltalix.lib.iomb.measurements.common.a_2 get() {
    // All seven providers are resolved eagerly, in declaration order, before the object is built.
    // If one provider throws, construction stops.
    return newInstance(setupProvider.get(), contextProvider.get(), deviceIdProvider.get(), networkMonitorProvider.get(), schedulerProvider.get(), deviceInfoProvider.get(), loggerProvider.get());
  }

  public static CommonMeasurementFactory create(Provider<Measurement.Setup> setupProvider,
      Provider<Context> contextProvider, Provider<AndroidIdProvider> deviceIdProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<de.daltalix.lib.iomb.o_2> schedulerProvider,
      Provider<DeviceInfo> deviceInfoProvider, Provider<de.daltalix.lib.iomb.s_2> loggerProvider) {
    return new CommonMeasurementFactory(setupProvider, contextProvider, deviceIdProvider, networkMonitorProvider, schedulerProvider, deviceInfoProvider, loggerProvider);
  }

  public static de.daltalix.lib.iomb.measurements.common.a_2 newInstance(Measurement.Setup setup, Context context,
      AndroidIdProvider deviceId, NetworkMonitor networkMonitor, de.daltalix.lib.iomb.o_2 scheduler,
      DeviceInfo deviceInfo, de.daltalix.lib.iomb.s_2 logger) {
    return new de.daltalix.lib.iomb.measurements.common.a_2(setup, context, deviceId, networkMonitor, scheduler, deviceInfo, logger);
  }
}
