/*
 * Provides the set of MeasurementPlugin objects by passing an AutoAppLifecycleTracker, an
 * AutoNetworkTracker and a ClearProofToken to the IOMBModule plugins method. The module instance
 * is fixed when the factory is made, while the three plugin objects are fetched from their
 * providers on every get(). The set the module builds is returned as it is after a null check;
 * this factory adds, removes and filters nothing.
 */
package de.daltalix.lib.iomb.measurements.iomb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.daltalix.lib.iomb.plugins.AutoNetworkTracker;
import de.daltalix.lib.iomb.plugins.ClearProofToken;

import java.util.Set;

import javax.inject.Provider;

public final class IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory
    implements Factory<Set<? extends MeasurementPlugin>> {
  public final IOMBModule module;

  public final Provider<AutoAppLifecycleTracker> appLifecycleTrackerProvider;

  public final Provider<AutoNetworkTracker> networkTrackerProvider;

  public final Provider<ClearProofToken> clearProofTokenProvider;

  public IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOMBModule module, Provider<AutoAppLifecycleTracker> appLifecycleTrackerProvider,
      Provider<AutoNetworkTracker> networkTrackerProvider,
      Provider<ClearProofToken> clearProofTokenProvider) {
    this.module = module;
    this.appLifecycleTrackerProvider = appLifecycleTrackerProvider;
    this.networkTrackerProvider = networkTrackerProvider;
    this.clearProofTokenProvider = clearProofTokenProvider;
  }

  @Override
  public Set<? extends MeasurementPlugin> get() {
    // The lifecycle tracker is requested first, then the network tracker, then the proof token
    // plugin; a provider that throws stops the later ones from running.
    return plugins$infonline_library_iomb_android_1_0_1_prodRelease(module,
        appLifecycleTrackerProvider.get(), networkTrackerProvider.get(),
        clearProofTokenProvider.get());
  }

  public static IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOMBModule module, Provider<AutoAppLifecycleTracker> appLifecycleTrackerProvider,
      Provider<AutoNetworkTracker> networkTrackerProvider,
      Provider<ClearProofToken> clearProofTokenProvider) {
    return new IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module,
        appLifecycleTrackerProvider, networkTrackerProvider, clearProofTokenProvider);
  }

  public static Set<? extends MeasurementPlugin> plugins$infonline_library_iomb_android_1_0_1_prodRelease(
      IOMBModule instance, AutoAppLifecycleTracker appLifecycleTracker,
      AutoNetworkTracker networkTracker, ClearProofToken clearProofToken) {
    // A null return from the module method becomes a NullPointerException here, so the set handed
    // on is never null.
    return Preconditions.checkNotNullFromProvides(instance.plugins$infonline_library_iomb_android_1_0_1_prodRelease(appLifecycleTracker, networkTracker, clearProofToken));
  }
}
