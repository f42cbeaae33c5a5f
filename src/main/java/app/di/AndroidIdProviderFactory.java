/*
 * Dagger factory that builds a new AndroidIdProvider on each get, taking the Context from the
 * injected provider at that moment.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AndroidIdProviderFactory implements Factory<AndroidIdProvider> {
  public final Provider<Context> contextProvider;

  public AndroidIdProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidIdProvider get() {
    return newInstance(contextProvider.get());
  }

  public static AndroidIdProviderFactory create(Provider<Context> contextProvider) {
    return new AndroidIdProviderFactory(contextProvider);
  }

  /**
   * Static path for callers that already hold a Context; get also delegates here.
   */
  public static AndroidIdProvider newInstance(Context context) {
    return new AndroidIdProvider(context);
  }
}
