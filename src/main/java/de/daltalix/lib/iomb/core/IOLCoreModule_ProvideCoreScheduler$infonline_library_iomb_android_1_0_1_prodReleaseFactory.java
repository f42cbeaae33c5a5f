/*
 * Supplies the core RxJava Scheduler from IOLCoreModule. get() delegates to the static method,
 * which calls the module and throws through checkNotNullFromProvides on a null result. The factory
 * itself never caches. Wrapped in DoubleCheck by the core component, it yields one scheduler that
 * is shared by IOLCore, the measurement manager, the network monitor and carrier info.
 */
package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

public final class IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<Scheduler> {
  public final IOLCoreModule module;

  public IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static Scheduler provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
