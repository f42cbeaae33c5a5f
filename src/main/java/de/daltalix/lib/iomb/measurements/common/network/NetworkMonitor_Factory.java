/*
 * Supplies a NetworkMonitor built from an Android Context and an RxJava Scheduler. The providers
 * are stored at construction and read only inside get(), so every get() returns a separate monitor
 * object.
 */
package de.daltalix.lib.iomb.measurements.common.network;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class NetworkMonitor_Factory implements Factory<NetworkMonitor> {
  public final Provider<Context> contextProvider;

  public final Provider<Scheduler> schedulerProvider;

  public NetworkMonitor_Factory(Provider<Context> contextProvider,
      Provider<Scheduler> schedulerProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public NetworkMonitor get() {
    // newInstance also serves callers that already have both values and need no provider lookups.
    return newInstance(contextProvider.get(), schedulerProvider.get());
  }

  public static NetworkMonitor_Factory create(Provider<Context> contextProvider,
      Provider<Scheduler> schedulerProvider) {
    return new NetworkMonitor_Factory(contextProvider, schedulerProvider);
  }

  public static NetworkMonitor newInstance(Context context, Scheduler scheduler) {
    return new NetworkMonitor(context, scheduler);
  }
}
