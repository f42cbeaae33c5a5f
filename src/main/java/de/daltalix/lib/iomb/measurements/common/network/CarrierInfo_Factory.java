/*
 * Creates a CarrierInfo from an Android Context and an RxJava Scheduler, both obtained from
 * providers at each get() call. The factory itself holds only the two providers and no CarrierInfo
 * state.
 */
package de.daltalix.lib.iomb.measurements.common.network;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class CarrierInfo_Factory implements Factory<CarrierInfo> {
  public final Provider<Context> contextProvider;

  public final Provider<Scheduler> schedulerProvider;

  public CarrierInfo_Factory(Provider<Context> contextProvider,
      Provider<Scheduler> schedulerProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public CarrierInfo get() {
    // The Context is requested before the scheduler, so if the context provider throws, the
    // scheduler provider is never queried.
    return newInstance(contextProvider.get(), schedulerProvider.get());
  }

  public static CarrierInfo_Factory create(Provider<Context> contextProvider,
      Provider<Scheduler> schedulerProvider) {
    return new CarrierInfo_Factory(contextProvider, schedulerProvider);
  }

  public static CarrierInfo newInstance(Context context, Scheduler scheduler) {
    return new CarrierInfo(context, scheduler);
  }
}
