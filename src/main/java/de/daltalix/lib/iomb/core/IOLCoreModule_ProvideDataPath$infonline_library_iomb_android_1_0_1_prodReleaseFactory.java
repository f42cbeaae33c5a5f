/*
 * Supplies a File from IOLCoreModule, computed from a Context. On every get it resolves the
 * Context through its provider, then calls the module method. A null result makes
 * checkNotNullFromProvides throw. No result is kept, so each get calls the module again with the
 * Context current at that time.
 */
package de.daltalix.lib.iomb.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<File> {
  public final IOLCoreModule module;

  public final Provider<Context> contextProvider;

  public IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // The Context is fetched anew from the provider on each call rather than captured when the
    // factory is built.
    return provideDataPath$infonline_library_iomb_android_1_0_1_prodRelease(module, contextProvider.get());
  }

  public static IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module, Provider<Context> contextProvider) {
    return new IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module, contextProvider);
  }

  public static File provideDataPath$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataPath$infonline_library_iomb_android_1_0_1_prodRelease(context));
  }
}
