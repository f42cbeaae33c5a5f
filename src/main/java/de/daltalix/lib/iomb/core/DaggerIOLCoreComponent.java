/*
 * Wires the object graph for the measurement library: a core graph built once per Context, and
 * per-measurement graphs that borrow its shared objects. IOLCoreComponentFactoryImpl.create builds
 * the component, and the constructor runs initialize, which assigns every provider field in
 * dependency order. getIolCore hands out the single IOLCore. IOMBComponentFactoryImpl, reachable
 * through getIombComponentFactory or through MeasurementFactory, builds an IOMBComponentImpl for
 * one setup. Because that class is an inner class, it reads the outer provider fields directly.
 * The Moshi instance, settings repo, network monitor, proof token, time stamper, lifecycle owner,
 * Context and core scheduler are therefore shared by every measurement built from this component.
 */
package de.daltalix.lib.iomb.core;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.ClientInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.ClientInfoBuilder_Factory;
import de.daltalix.lib.iomb.measurements.common.CommonModule;
import de.daltalix.lib.iomb.measurements.common.CommonModule_MeasurementSchedulerFactory;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder_Factory;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder_Factory;
import de.daltalix.lib.iomb.measurements.common.PlatformInfos;
import de.daltalix.lib.iomb.measurements.common.PlatformInfos_Factory;
import de.daltalix.lib.iomb.measurements.common.ProofToken;
import de.daltalix.lib.iomb.measurements.common.ProofToken_Factory;
import de.daltalix.lib.iomb.measurements.common.SecureSettingsRepo;
import de.daltalix.lib.iomb.measurements.common.SecureSettingsRepo_Factory;
import de.daltalix.lib.iomb.measurements.common.network.CarrierInfo;
import de.daltalix.lib.iomb.measurements.common.network.CarrierInfo_Factory;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor_Factory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBComponent;
import de.daltalix.lib.iomb.measurements.iomb.IOMBConfig;
import de.daltalix.lib.iomb.measurements.iomb.IOMBMeasurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBMeasurement_Factory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBModule;
import de.daltalix.lib.iomb.measurements.iomb.IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBModule_SetupFactory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;
import de.daltalix.lib.iomb.measurements.iomb.cache.IOMBEventCache_Factory;
import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigManager;
import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigManager_Factory;
import de.daltalix.lib.iomb.measurements.iomb.dispatch.IOMBEventDispatcher;
import de.daltalix.lib.iomb.measurements.iomb.dispatch.IOMBEventDispatcher_Factory;
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBEventProcessor;
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBEventProcessor_Factory;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker_Factory;
import de.daltalix.lib.iomb.plugins.AutoNetworkTracker;
import de.daltalix.lib.iomb.plugins.AutoNetworkTracker_Factory;
import de.daltalix.lib.iomb.plugins.ClearProofToken;
import de.daltalix.lib.iomb.plugins.ClearProofToken_Factory;
import de.daltalix.lib.iomb.util.TimeStamper;
import de.daltalix.lib.iomb.util.TimeStamper_Factory;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerIOLCoreComponent implements IOLCoreComponent {
  // Holds the Context given to the factory; every get returns that same instance.
  public Provider<Context> contextProvider;

  public Provider<Scheduler> coreSchedulerProvider;

  // Unscoped, so each get builds a new MeasurementManager; inside initialize its only consumer is
  // the DoubleCheck-wrapped IOLCore provider, which keeps the count at one.
  public Provider<MeasurementManager> measurementManagerProvider;

  public Provider<IOMBComponent.Factory> iombComponentFactoryProvider;

  public Provider<MeasurementFactory> measurementFactoryProvider;

  public Provider<IOLCore> iolCoreProvider;

  public Provider<Moshi> moshiProvider;

  public Provider<SecureSettingsRepo> secureSettingsRepoProvider;

  public Provider<NetworkMonitor> networkMonitorProvider;

  public Provider<PlatformInfos> platformInfosProvider;

  public Provider<ProofToken> proofTokenProvider;

  public Provider<TimeStamper> timeStamperProvider;

  public Provider<LifecycleOwner> processLifeCycleOwnerProvider;

  // No field is usable until initialize returns, and the constructor calls it before anything else
  // can reach the instance.
  public DaggerIOLCoreComponent(IOLCoreModule coreModule, Context contextBinding) {
    initialize(coreModule, contextBinding);

  }

  // These static accessors return the very provider objects installed by initialize, typed raw.
  // Code using them gets the same memoized instances as this component rather than new copies.
  public static Provider proofTokenProvider(DaggerIOLCoreComponent component) {
    return component.proofTokenProvider;
  }

  public static Provider timeStamperProvider(DaggerIOLCoreComponent component) {
    return component.timeStamperProvider;
  }

  public static Provider processLifeCycleOwnerProvider(DaggerIOLCoreComponent component) {
    return component.processLifeCycleOwnerProvider;
  }

  public static Provider moshiProvider(DaggerIOLCoreComponent component) {
    return component.moshiProvider;
  }

  public static Provider contextProvider(DaggerIOLCoreComponent component) {
    return component.contextProvider;
  }

  public static Provider schedulerProvider(DaggerIOLCoreComponent component) {
    return component.coreSchedulerProvider;
  }

  // Entry point for building the core graph; each call to create on the returned factory yields an
  // independent component with its own singletons.
  public static IOLCoreComponent.Factory factory() {
    return new IOLCoreComponentFactoryImpl();
  }

  public static Provider secureSettingsRepoProvider(DaggerIOLCoreComponent component) {
    return component.secureSettingsRepoProvider;
  }

  public static Provider networkMonitorProvider(DaggerIOLCoreComponent component) {
    return component.networkMonitorProvider;
  }

  public static Provider platformInfosProvider(DaggerIOLCoreComponent component) {
    return component.platformInfosProvider;
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final IOLCoreModule coreModule,
      final Context contextBinding) {
    // InstanceFactory.create rejects a null instance, so a null Context fails here as well as in
    // the factory's precondition check.
    this.contextProvider = InstanceFactory.create(contextBinding);
    // Returns a fresh IOMBComponentFactoryImpl on each get. Such factories carry no state beyond
    // their link to this component, so any of them builds equivalent measurement graphs.
    this.iombComponentFactoryProvider = new Provider<IOMBComponent.Factory>() {
      @Override
      public IOMBComponent.Factory get() {
        return new IOMBComponentFactoryImpl();
      }
    };
    // Order matters: every provider passed to a factory must already be assigned, or the factory
    // would capture null. For example, iombComponentFactoryProvider is set before this line and
    // coreSchedulerProvider before measurementManagerProvider.
    this.measurementFactoryProvider = DoubleCheck.provider(MeasurementFactory_Factory.create(iombComponentFactoryProvider));
    this.coreSchedulerProvider = DoubleCheck.provider(IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(coreModule));
    this.measurementManagerProvider = MeasurementManager_Factory.create(contextProvider, measurementFactoryProvider, coreSchedulerProvider);
    // DoubleCheck memoizes the first result with locking, so getIolCore returns the same IOLCore
    // on every call and from every thread.
    this.iolCoreProvider = DoubleCheck.provider(IOLCore_Factory.create(measurementManagerProvider, coreSchedulerProvider));
    this.moshiProvider = DoubleCheck.provider(IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(coreModule));
    this.secureSettingsRepoProvider = DoubleCheck.provider(SecureSettingsRepo_Factory.create(contextProvider));
    this.networkMonitorProvider = DoubleCheck.provider(NetworkMonitor_Factory.create(contextProvider, coreSchedulerProvider));
    this.platformInfosProvider = DoubleCheck.provider(PlatformInfos_Factory.create());
    this.proofTokenProvider = DoubleCheck.provider(ProofToken_Factory.create(contextProvider));
    this.timeStamperProvider = DoubleCheck.provider(TimeStamper_Factory.create());
    // The lifecycle owner comes from the module and is shared by the lifecycle tracker and
    // proof-token plugins of every measurement graph.
    this.processLifeCycleOwnerProvider = DoubleCheck.provider(IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(coreModule));
  }

  @Override
  public IOLCore getIolCore() {
    return iolCoreProvider.get();
  }

  @Override
  public IOMBComponent.Factory getIombComponentFactory() {
    // Builds a new factory per call, but any component it creates still draws on this component's
    // shared core providers.
    return new IOMBComponentFactoryImpl();
  }

  // Static and free of outer state: each create makes a new IOLCoreModule and a whole new graph,
  // so nothing is shared between two created components.
  public static final class IOLCoreComponentFactoryImpl implements IOLCoreComponent.Factory {
    @Override
    public IOLCoreComponent create(Context contextBinding) {
      Preconditions.checkNotNull(contextBinding);
      return new DaggerIOLCoreComponent(new IOLCoreModule(), contextBinding);
    }
  }

  // Non-static, so components it creates hold a reference to the enclosing core component and
  // reuse its providers.
  public final class IOMBComponentFactoryImpl implements IOMBComponent.Factory {
    @Override
    public IOMBComponent create(IOMBSetup setupBinding, IOMBConfig configBinding) {
      // A null setup throws here before any graph is built.
      Preconditions.checkNotNull(setupBinding);
      return new IOMBComponentImpl(new IOMBModule(), new CommonModule(), setupBinding, configBinding);
    }
  }

  // One measurement's graph; its DoubleCheck providers memoize per instance, so two measurements
  // get separate schedulers, dispatchers and processors while sharing the outer core objects.
  public final class IOMBComponentImpl implements IOMBComponent {
    public Provider<IOMBSetup> iombSetupProvider;

    public Provider<Measurement.Setup> measurementSetupProvider;

    public Provider<Scheduler> measurementSchedulerProvider;

    public Provider<IOMBConfigManager> configManagerProvider;

    public Provider<IOMBEventDispatcher> eventDispatcherProvider;

    public Provider<IOMBEventProcessor> eventProcessorProvider;

    public Provider<LibraryInfoBuilder> libraryInfoBuilderProvider;

    public Provider<CarrierInfo> carrierInfoProvider;

    public Provider<ClientInfoBuilder> clientInfoBuilderProvider;

    public Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider;

    public Provider<AutoAppLifecycleTracker> appLifecycleTrackerProvider;

    public Provider<AutoNetworkTracker> networkTrackerProvider;

    public Provider<ClearProofToken> clearProofTokenProvider;

    public Provider<Set<? extends MeasurementPlugin>> measurementPluginsProvider;

    public Provider<IOMBMeasurement> measurementProvider;

    public IOMBComponentImpl(IOMBModule iOMBModule, CommonModule commonModule,
        IOMBSetup setupBinding, IOMBConfig configBinding) {
      initialize(iOMBModule, commonModule, setupBinding, configBinding);

    }

    public final void initialize(final IOMBModule iOMBModule, final CommonModule commonModule,
        final IOMBSetup setupBinding, final IOMBConfig configBinding) {
      this.iombSetupProvider = InstanceFactory.create(setupBinding);
      // The generic Measurement.Setup is derived from the IOMBSetup through the module. The
      // scheduler on the next line is in turn derived from this setup, so both must be assigned
      // before the consumers below.
      this.measurementSetupProvider = DoubleCheck.provider(IOMBModule_SetupFactory.create(iOMBModule, iombSetupProvider));
      this.measurementSchedulerProvider = DoubleCheck.provider(CommonModule_MeasurementSchedulerFactory.create(commonModule, measurementSetupProvider));
      // Unscoped, yet only the memoized measurement provider consumes it, so one config manager
      // exists per measurement graph.
      this.configManagerProvider = IOMBConfigManager_Factory.create(measurementSetupProvider);
      this.eventDispatcherProvider = DoubleCheck.provider(IOMBEventDispatcher_Factory.create(measurementSetupProvider, moshiProvider));
      this.libraryInfoBuilderProvider = DoubleCheck.provider(LibraryInfoBuilder_Factory.create(measurementSetupProvider));
      // SingleCheck memoizes without locking. Under concurrent first access more than one
      // CarrierInfo may be built, though later gets return the stored one. It uses the core
      // Context and core scheduler but lives in this measurement graph.
      this.carrierInfoProvider = SingleCheck.provider(CarrierInfo_Factory.create(contextProvider, coreSchedulerProvider));
      // Combines this graph's setup with the core context, settings repo, network monitor,
      // platform infos and proof token.
      this.clientInfoBuilderProvider = DoubleCheck.provider(ClientInfoBuilder_Factory.create(measurementSetupProvider, contextProvider, secureSettingsRepoProvider, networkMonitorProvider, carrierInfoProvider, platformInfosProvider, proofTokenProvider));
      this.eventProcessorProvider = DoubleCheck.provider(IOMBEventProcessor_Factory.create(measurementSetupProvider, measurementSchedulerProvider, moshiProvider, libraryInfoBuilderProvider, clientInfoBuilderProvider, timeStamperProvider, proofTokenProvider));
      this.multiIdentifierBuilderProvider = DoubleCheck.provider(MultiIdentifierBuilder_Factory.create(moshiProvider, libraryInfoBuilderProvider, clientInfoBuilderProvider, measurementSchedulerProvider));
      this.appLifecycleTrackerProvider = DoubleCheck.provider(AutoAppLifecycleTracker_Factory.create(measurementSchedulerProvider, processLifeCycleOwnerProvider));
      this.networkTrackerProvider = DoubleCheck.provider(AutoNetworkTracker_Factory.create(measurementSchedulerProvider, networkMonitorProvider));
      this.clearProofTokenProvider = DoubleCheck.provider(ClearProofToken_Factory.create(measurementSchedulerProvider, processLifeCycleOwnerProvider, proofTokenProvider));
      // The plugin set is assembled by the module from the app lifecycle tracker, the network
      // tracker and the proof-token clearer. All three run on this graph's measurement scheduler.
      this.measurementPluginsProvider = DoubleCheck.provider(IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(iOMBModule, appLifecycleTrackerProvider, networkTrackerProvider, clearProofTokenProvider));
      // IOMBEventCache_Factory.create() is unscoped. The measurement, being memoized, receives a
      // single cache from it when first built.
      this.measurementProvider = DoubleCheck.provider(IOMBMeasurement_Factory.create(iombSetupProvider, measurementSchedulerProvider, configManagerProvider, IOMBEventCache_Factory.create(), eventDispatcherProvider, eventProcessorProvider, networkMonitorProvider, multiIdentifierBuilderProvider, measurementPluginsProvider, proofTokenProvider));
    }

    @Override
    public IOMBMeasurement getMeasurement() {
      // Returns the same IOMBMeasurement on every call for this component instance.
      return measurementProvider.get();
    }
  }
}
