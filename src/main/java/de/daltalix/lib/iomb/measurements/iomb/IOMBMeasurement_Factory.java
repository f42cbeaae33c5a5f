/*
 * Wires up the central IOMBMeasurement from ten collaborators: its IOMBSetup, a Scheduler, the
 * config manager, the event cache, the event dispatcher, the event processor, a NetworkMonitor, a
 * MultiIdentifierBuilder, a set of MeasurementPlugin objects and a ProofToken. The constructor and
 * create() only store the providers. get() resolves all ten in one pass and passes them to
 * newInstance, which calls the IOMBMeasurement constructor. No provider is touched before get(),
 * so the object graph behind the measurement is built at the moment it is requested.
 */
package de.daltalix.lib.iomb.measurements.iomb;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder;
import de.daltalix.lib.iomb.measurements.common.ProofToken;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;
import de.daltalix.lib.iomb.measurements.iomb.cache.IOMBEventCache;
import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigManager;
import de.daltalix.lib.iomb.measurements.iomb.dispatch.IOMBEventDispatcher;
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBEventProcessor;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.Set;

import javax.inject.Provider;

public final class IOMBMeasurement_Factory implements Factory<IOMBMeasurement> {
  /**
   * This provider yields the IOMB-specific setup type, not the general Measurement.Setup that the
   * common factories consume; IOMBModule_SetupFactory maps the former to the latter.
   */
  public final Provider<IOMBSetup> setupProvider;

  public final Provider<Scheduler> schedulerProvider;

  public final Provider<IOMBConfigManager> configManagerProvider;

  public final Provider<IOMBEventCache> eventCacheProvider;

  public final Provider<IOMBEventDispatcher> eventDispatcherProvider;

  public final Provider<IOMBEventProcessor> eventProcessorProvider;

  public final Provider<NetworkMonitor> networkMonitorProvider;

  public final Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider;

  /**
   * The wildcard lets the binding supply a set typed to any MeasurementPlugin subtype; the plugins
   * factory in this package returns exactly this type.
   */
  public final Provider<Set<? extends MeasurementPlugin>> pluginsProvider;

  public final Provider<ProofToken> proofTokenProvider;

  public IOMBMeasurement_Factory(Provider<IOMBSetup> setupProvider,
      Provider<Scheduler> schedulerProvider, Provider<IOMBConfigManager> configManagerProvider,
      Provider<IOMBEventCache> eventCacheProvider,
      Provider<IOMBEventDispatcher> eventDispatcherProvider,
      Provider<IOMBEventProcessor> eventProcessorProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider,
      Provider<Set<? extends MeasurementPlugin>> pluginsProvider,
      Provider<ProofToken> proofTokenProvider) {
    this.setupProvider = setupProvider;
    this.schedulerProvider = schedulerProvider;
    this.configManagerProvider = configManagerProvider;
    this.eventCacheProvider = eventCacheProvider;
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.eventProcessorProvider = eventProcessorProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.multiIdentifierBuilderProvider = multiIdentifierBuilderProvider;
    this.pluginsProvider = pluginsProvider;
    this.proofTokenProvider = proofTokenProvider;
  }

  @Override
  public IOMBMeasurement get() {
    // Arguments are evaluated left to right, so the setup is resolved first and the proof token
    // last. If any provider throws, the ones after it are not called and no IOMBMeasurement is
    // built; each successful call constructs a new IOMBMeasurement.
    return newInstance(setupProvider.get(), schedulerProvider.get(), configManagerProvider.get(),
        eventCacheProvider.get(), eventDispatcherProvider.get(), eventProcessorProvider.get(),
        networkMonitorProvider.get(), multiIdentifierBuilderProvider.get(), pluginsProvider.get(),
        proofTokenProvider.get());
  }

  public static IOMBMeasurement_Factory create(Provider<IOMBSetup> setupProvider,
      Provider<Scheduler> schedulerProvider, Provider<IOMBConfigManager> configManagerProvider,
      Provider<IOMBEventCache> eventCacheProvider,
      Provider<IOMBEventDispatcher> eventDispatcherProvider,
      Provider<IOMBEventProcessor> eventProcessorProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider,
      Provider<Set<? extends MeasurementPlugin>> pluginsProvider,
      Provider<ProofToken> proofTokenProvider) {
    return new IOMBMeasurement_Factory(setupProvider, schedulerProvider, configManagerProvider,
        eventCacheProvider, eventDispatcherProvider, eventProcessorProvider, networkMonitorProvider,
        multiIdentifierBuilderProvider, pluginsProvider, proofTokenProvider);
  }

  /**
   * Every parameter has a distinct type, so a parameter order that does not match the constructor
   * breaks compilation rather than silently swapping arguments.
   */
  public static IOMBMeasurement newInstance(IOMBSetup setup, Scheduler scheduler,
      IOMBConfigManager configManager, IOMBEventCache eventCache,
      IOMBEventDispatcher eventDispatcher, IOMBEventProcessor eventProcessor,
      NetworkMonitor networkMonitor, MultiIdentifierBuilder multiIdentifierBuilder,
      Set<? extends MeasurementPlugin> plugins, ProofToken proofToken) {
    return new IOMBMeasurement(setup, scheduler, configManager, eventCache, eventDispatcher,
        eventProcessor, networkMonitor, multiIdentifierBuilder, plugins, proofToken);
  }
}
