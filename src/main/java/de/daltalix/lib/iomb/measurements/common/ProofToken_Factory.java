/*
 * Produces a ProofToken from an Android Context taken from a provider at each get() call;
 * newInstance skips the provider for callers that already hold a Context.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProofToken_Factory implements Factory<ProofToken> {
  public final Provider<Context> contextProvider;

  public ProofToken_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProofToken get() {
    // Every call builds a separate ProofToken object.
    return newInstance(contextProvider.get());
  }

  public static ProofToken_Factory create(Provider<Context> contextProvider) {
    return new ProofToken_Factory(contextProvider);
  }

  public static ProofToken newInstance(Context context) {
    return new ProofToken(context);
  }
}
