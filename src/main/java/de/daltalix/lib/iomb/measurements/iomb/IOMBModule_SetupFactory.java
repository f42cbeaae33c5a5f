/*
 * Exposes an IOMBSetup as the general Measurement.Setup type by calling IOMBModule.setup with the
 * IOMBSetup taken from its provider, so anything bound to this factory receives what the module
 * derives from the IOMB setup.
 */
package de.daltalix.lib.iomb.measurements.iomb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.daltalix.lib.iomb.measurements.Measurement;

import javax.inject.Provider;

public final class IOMBModule_SetupFactory implements Factory<Measurement.Setup> {
  public final IOMBModule module;

  public final Provider<IOMBSetup> setupProvider;

  public IOMBModule_SetupFactory(IOMBModule module, Provider<IOMBSetup> setupProvider) {
    this.module = module;
    this.setupProvider = setupProvider;
  }

  @Override
  public Measurement.Setup get() {
    return setup(module, setupProvider.get());
  }

  public static IOMBModule_SetupFactory create(IOMBModule module,
      Provider<IOMBSetup> setupProvider) {
    return new IOMBModule_SetupFactory(module, setupProvider);
  }

  public static Measurement.Setup setup(IOMBModule instance, IOMBSetup setup) {
    // A null result from the module is rejected with a NullPointerException instead of being
    // passed on.
    return Preconditions.checkNotNullFromProvides(instance.setup(setup));
  }
}
