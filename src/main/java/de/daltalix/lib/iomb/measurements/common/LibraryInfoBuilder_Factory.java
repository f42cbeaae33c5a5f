/*
 * Creates a LibraryInfoBuilder from the Measurement.Setup obtained through a provider; the setup
 * is read at each get() call, so building the factory does not touch the setup provider.
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;

import javax.inject.Provider;

public final class LibraryInfoBuilder_Factory implements Factory<LibraryInfoBuilder> {
  public final Provider<Measurement.Setup> setupProvider;

  public LibraryInfoBuilder_Factory(Provider<Measurement.Setup> setupProvider) {
    this.setupProvider = setupProvider;
  }

  @Override
  public LibraryInfoBuilder get() {
    // A new LibraryInfoBuilder is constructed on every call.
    return newInstance(setupProvider.get());
  }

  public static LibraryInfoBuilder_Factory create(Provider<Measurement.Setup> setupProvider) {
    return new LibraryInfoBuilder_Factory(setupProvider);
  }

  public static LibraryInfoBuilder newInstance(Measurement.Setup setup) {
    return new LibraryInfoBuilder(setup);
  }
}
