/*
 * Dagger factory that builds an AutoAppLifecycleTracker from an lc.o_2 value and a LifecycleOwner.
 * Each get resolves both providers again and returns a fresh tracker, so this class never shares
 * one tracker between calls.
 */
package app.di;

import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;

import androidx.lifecycle.LifecycleOwner;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppLifecycleTrackerFactory implements Factory<AutoAppLifecycleTracker> {
  public final Provider<lc.o_2> schedulerProvider;

  public final Provider<LifecycleOwner> lifecycleOwnerProvider;

  public AppLifecycleTrackerFactory(Provider<lc.o_2> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
  }

  @Override
  public AutoAppLifecycleTracker get() {
    // The providers are resolved in constructor-argument order: the lc.o_2 value first, then the
    // lifecycle owner.
    return newInstance(schedulerProvider.get(), lifecycleOwnerProvider.get());
  }

  public static AppLifecycleTrackerFactory create(Provider<lc.o_2> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    return new AppLifecycleTrackerFactory(schedulerProvider, lifecycleOwnerProvider);
  }

  /**
   * Builds the tracker straight from values the caller has already resolved, bypassing the
   * providers.
   */
  public static AutoAppLifecycleTracker newInstance(lc.o_2 scheduler,
      LifecycleOwner lifecycleOwner) {
    return new AutoAppLifecycleTracker(scheduler, lifecycleOwner);
  }
}
