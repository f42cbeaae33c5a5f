package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.SecureRandom;

/**
 * Supplies a SecureRandom from IOLCoreModule. get() delegates to the static method, which calls
 * the module and throws through checkNotNullFromProvides if the module returns null. The factory
 * caches nothing, so whether callers share one SecureRandom depends on any scoping wrapper placed
 * around it.
 */
public final class IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<SecureRandom> {
  public final IOLCoreModule module;

  public IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public SecureRandom get() {
    return secureRandom$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static SecureRandom secureRandom$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.secureRandom$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
