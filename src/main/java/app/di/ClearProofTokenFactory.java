/*
 * Dagger factory that produces a new ClearProofToken on each get from three injected providers: an
 * lc.o_2, a LifecycleOwner and an s_2. get resolves them in that order and passes the values to
 * newInstance, which callers already holding the values can call directly.
 */
package app.di;

import de.daltalix.lib.iomb.plugins.ClearProofToken;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ClearProofTokenFactory implements Factory<ClearProofToken> {
  public final Provider<lc.o_2> schedulerProvider;

  public final Provider<LifecycleOwner> lifecycleOwnerProvider;

  /**
   * This is the same s_2 type that IomBClientFactory builds from a Context.
   */
  public final Provider<de.daltalix.lib.iomb.s_2> loggerProvider;

  public ClearProofTokenFactory(Provider<lc.o_2> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<de.daltalix.lib.iomb.s_2> loggerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ClearProofToken get() {
    return newInstance(schedulerProvider.get(), lifecycleOwnerProvider.get(), loggerProvider.get());
  }

  /**
   * create only stores the providers; nothing is resolved until get runs.
   */
  public static ClearProofTokenFactory create(Provider<lc.o_2> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<de.daltalix.lib.iomb.s_2> loggerProvider) {
    return new ClearProofTokenFactory(schedulerProvider, lifecycleOwnerProvider, loggerProvider);
  }

  public static ClearProofToken newInstance(lc.o_2 scheduler, LifecycleOwner lifecycleOwner,
      de.daltalix.lib.iomb.s_2 logger) {
    return new ClearProofToken(scheduler, lifecycleOwner, logger);
  }
}
