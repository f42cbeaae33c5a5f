/*
 * Supplies the LifecycleOwner from IOLCoreModule. get() delegates to the static method, which
 * calls the module and throws through checkNotNullFromProvides on a null result. This factory
 * keeps no instance of its own. The core component wraps it in DoubleCheck, so all measurement
 * plugins that take a lifecycle owner receive the same one.
 */
package de.daltalix.lib.iomb.core;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<LifecycleOwner> {
  public final IOLCoreModule module;

  public IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public LifecycleOwner get() {
    return processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static LifecycleOwner processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
