/*
 * Dagger factory that assembles an iomb.processor.a_2 from seven dependencies: the
 * Measurement.Setup, an lc.o_2, Moshi, a LibraryInfoBuilder, a common.a_2, a Session and an s_2.
 * Each get resolves every provider and builds a new object. The constructor, create, get and
 * newInstance share one parameter order, and it matches the target constructor.
 */
package app.di;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProcessorFactory implements Factory<de.daltalix.lib.iomb.measurements.iomb.processor.a_2> {
  public final Provider<Measurement.Setup> setupProvider;

  public final Provider<lc.o_2> schedulerProvider;

  public final Provider<Moshi> moshiProvider;

  public final Provider<LibraryInfoBuilder> libraryInfoBuilderProvider;

  /**
   * common.a_2 is the type that CommonMeasurementFactory produces; resolving it through that
   * factory also resolves that factory's seven dependencies.
   */
  public final Provider<de.daltalix.lib.iomb.measurements.common.a_2> commonMeasurementProvider;

  public final Provider<Session> sessionProvider;

  public final Provider<de.daltalix.lib.iomb.s_2> loggerProvider;

  public ProcessorFactory(Provider<Measurement.Setup> setupProvider, Provider<lc.o_2> schedulerProvider,
      Provider<Moshi> moshiProvider, Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<de.daltalix.lib.iomb.measurements.common.a_2> commonMeasurementProvider,
      Provider<Session> sessionProvider, Provider<de.daltalix.lib.iomb.s_2> loggerProvider) {
    this.setupProvider = setupProvider;
    this.schedulerProvider = schedulerProvider;
    this.moshiProvider = moshiProvider;
    this.libraryInfoBuilderProvider = libraryInfoBuilderProvider;
    this.commonMeasurementProvider = commonMeasurementProvider;
    this.sessionProvider = sessionProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public de.daltalix.lib.iomb.measurements.iomb.processor.a_2 get() {
    // Providers are resolved left to right before construction. If one throws, the later providers
    // are not called and nothing is built.
    return newInstance(setupProvider.get(), schedulerProvider.get(), moshiProvider.get(), libraryInfoBuilderProvider.get(), commonMeasurementProvider.get(), sessionProvider.get(), loggerProvider.get());
  }

  public static ProcessorFactory create(Provider<Measurement.Setup> setupProvider,
      Provider<lc.o_2> schedulerProvider, Provider<Moshi> moshiProvider,
      Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<de.daltalix.lib.iomb.measurements.common.a_2> commonMeasurementProvider,
      Provider<Session> sessionProvider, Provider<de.daltalix.lib.iomb.s_2> loggerProvider) {
    return new ProcessorFactory(setupProvider, schedulerProvider, moshiProvider, libraryInfoBuilderProvider, commonMeasurementProvider, sessionProvider, loggerProvider);
  }

  /**
   * Lets callers that already hold all seven values skip the providers.
   */
  public static de.daltalix.lib.iomb.measurements.iomb.processor.a_2 newInstance(Measurement.Setup setup,
      lc.o_2 scheduler, Moshi moshi, LibraryInfoBuilder libraryInfoBuilder,
      de.daltalix.lib.iomb.measurements.common.a_2 commonMeasurement, Session session,
      de.daltalix.lib.iomb.s_2 logger) {
    return new de.daltalix.lib.iomb.measurements.iomb.processor.a_2(setup, scheduler, moshi, libraryInfoBuilder, commonMeasurement, session, logger);
  }
}
