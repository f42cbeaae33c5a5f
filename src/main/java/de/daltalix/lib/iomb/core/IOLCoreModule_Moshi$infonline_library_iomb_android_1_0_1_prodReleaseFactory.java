/*
 * Supplies the Moshi instance declared by IOLCoreModule. get() forwards to the static method,
 * which calls the module method and throws through checkNotNullFromProvides if it returns null.
 * Nothing is cached here, and each get calls the module again. The core component wraps this
 * factory in DoubleCheck, so one Moshi serves the whole graph.
 */
package de.daltalix.lib.iomb.core;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<Moshi> {
  public final IOLCoreModule module;

  public IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return moshi$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static Moshi moshi$infonline_library_iomb_android_1_0_1_prodRelease(IOLCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.moshi$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
