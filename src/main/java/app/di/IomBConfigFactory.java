/*
 * Dagger factory that builds an iomb.config.a_2 from the Measurement.Setup.
 */
package app.di;

import de.daltalix.lib.iomb.measurements.Measurement;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IomBConfigFactory implements Factory<de.daltalix.lib.iomb.measurements.iomb.config.a_2> {
  public final Provider<Measurement.Setup> setupProvider;

  public IomBConfigFactory(Provider<Measurement.Setup> setupProvider) {
    this.setupProvider = setupProvider;
  }

  @Override
  public de.daltalix.lib.iomb.measurements.iomb.config.a_2 get() {
    // The setup is fetched on every get, so each call builds a fresh config object from whatever
    // setup the provider returns at that time. No config instance is cached by this factory.
    return newInstance(setupProvider.get());
  }

  public static IomBConfigFactory create(Provider<Measurement.Setup> setupProvider) {
    return new IomBConfigFactory(setupProvider);
  }

  public static de.daltalix.lib.iomb.measurements.iomb.config.a_2 newInstance(Measurement.Setup setup) {
    return new de.daltalix.lib.iomb.measurements.iomb.config.a_2(setup);
  }
}
