/*
 * Dagger factory that builds a new s_2 from a Context on each get. This is the s_2 type that
 * several other factories here receive through their s_2 providers.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IomBClientFactory implements Factory<de.daltalix.lib.iomb.s_2> {
  public final Provider<Context> contextProvider;

  public IomBClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public de.daltalix.lib.iomb.s_2 get() {
    return newInstance(contextProvider.get());
  }

  public static IomBClientFactory create(Provider<Context> contextProvider) {
    return new IomBClientFactory(contextProvider);
  }

  public static de.daltalix.lib.iomb.s_2 newInstance(Context context) {
    return new de.daltalix.lib.iomb.s_2(context);
  }
}
