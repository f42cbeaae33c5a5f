/*
 * Builds a MultiIdentifierBuilder from four dependencies: a Moshi JSON instance, a
 * LibraryInfoBuilder, a ClientInfoBuilder and an RxJava Scheduler. Each one sits behind a Provider
 * and is fetched only inside get(). newInstance is the direct constructor path for callers that
 * already have the four values in hand. The builder therefore depends on two other builders whose
 * own factories appear alongside this one.
 */
package de.daltalix.lib.iomb.measurements.common;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class MultiIdentifierBuilder_Factory implements Factory<MultiIdentifierBuilder> {
  public final Provider<Moshi> moshiProvider;

  public final Provider<LibraryInfoBuilder> libraryInfoBuilderProvider;

  public final Provider<ClientInfoBuilder> clientInfoBuilderProvider;

  /**
   * The Scheduler delivered here is whatever the bound provider returns; its type alone does not
   * tie it to the measurement scheduler.
   */
  public final Provider<Scheduler> schedulerProvider;

  public MultiIdentifierBuilder_Factory(Provider<Moshi> moshiProvider,
      Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<ClientInfoBuilder> clientInfoBuilderProvider,
      Provider<Scheduler> schedulerProvider) {
    this.moshiProvider = moshiProvider;
    this.libraryInfoBuilderProvider = libraryInfoBuilderProvider;
    this.clientInfoBuilderProvider = clientInfoBuilderProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public MultiIdentifierBuilder get() {
    // Arguments are evaluated left to right, so Moshi is fetched first and the scheduler last. If
    // an earlier provider throws, the later ones are not called, and every successful call yields
    // a new MultiIdentifierBuilder.
    return newInstance(moshiProvider.get(), libraryInfoBuilderProvider.get(),
        clientInfoBuilderProvider.get(), schedulerProvider.get());
  }

  public static MultiIdentifierBuilder_Factory create(Provider<Moshi> moshiProvider,
      Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<ClientInfoBuilder> clientInfoBuilderProvider,
      Provider<Scheduler> schedulerProvider) {
    return new MultiIdentifierBuilder_Factory(moshiProvider, libraryInfoBuilderProvider,
        clientInfoBuilderProvider, schedulerProvider);
  }

  public static MultiIdentifierBuilder newInstance(Moshi moshi,
      LibraryInfoBuilder libraryInfoBuilder, ClientInfoBuilder clientInfoBuilder,
      Scheduler scheduler) {
    return new MultiIdentifierBuilder(moshi, libraryInfoBuilder, clientInfoBuilder, scheduler);
  }
}
