/*
 * Dagger factory that constructs a t_2 from the Measurement.Setup and a Moshi instance.
 */
package app.di;

import de.daltalix.lib.iomb.measurements.Measurement;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MeasurementFactory implements Factory<de.daltalix.lib.iomb.t_2> {
  public final Provider<Measurement.Setup> setupProvider;

  /**
   * This Moshi is whatever the provider returns. MoshiProvider, for example, builds one on each
   * get with CoreModule's adapters.
   */
  public final Provider<Moshi> moshiProvider;

  public MeasurementFactory(Provider<Measurement.Setup> setupProvider, Provider<Moshi> moshiProvider) {
    this.setupProvider = setupProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public de.daltalix.lib.iomb.t_2 get() {
    // The setup is resolved before Moshi, and each get returns a new t_2 built from those two
    // values.
    return newInstance(setupProvider.get(), moshiProvider.get());
  }

  public static MeasurementFactory create(Provider<Measurement.Setup> setupProvider,
      Provider<Moshi> moshiProvider) {
    return new MeasurementFactory(setupProvider, moshiProvider);
  }

  public static de.daltalix.lib.iomb.t_2 newInstance(Measurement.Setup setup, Moshi moshi) {
    return new de.daltalix.lib.iomb.t_2(setup, moshi);
  }
}
