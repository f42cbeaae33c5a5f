/*
 * Assembles a ClientInfoBuilder from seven dependencies, each held as a Provider and resolved only
 * when get() runs. The constructor and create() just store the providers. get() pulls one value
 * from each provider and hands them to newInstance, which calls the ClientInfoBuilder constructor
 * directly. Callers that already hold all seven values can call newInstance themselves and skip
 * the provider lookups.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.network.CarrierInfo;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;

import javax.inject.Provider;

public final class ClientInfoBuilder_Factory implements Factory<ClientInfoBuilder> {
  public final Provider<Measurement.Setup> setupProvider;

  public final Provider<Context> contextProvider;

  public final Provider<SecureSettingsRepo> secureSettingsRepoProvider;

  public final Provider<NetworkMonitor> networkMonitorProvider;

  public final Provider<CarrierInfo> carrierInfoProvider;

  public final Provider<PlatformInfos> platformInfosProvider;

  public final Provider<ProofToken> proofTokenProvider;

  public ClientInfoBuilder_Factory(Provider<Measurement.Setup> setupProvider,
      Provider<Context> contextProvider, Provider<SecureSettingsRepo> secureSettingsRepoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CarrierInfo> carrierInfoProvider,
      Provider<PlatformInfos> platformInfosProvider, Provider<ProofToken> proofTokenProvider) {
    this.setupProvider = setupProvider;
    this.contextProvider = contextProvider;
    this.secureSettingsRepoProvider = secureSettingsRepoProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.carrierInfoProvider = carrierInfoProvider;
    this.platformInfosProvider = platformInfosProvider;
    this.proofTokenProvider = proofTokenProvider;
  }

  @Override
  public ClientInfoBuilder get() {
    // Java evaluates these arguments left to right, so the providers are asked in this order:
    // setup, context, settings repo, network monitor, carrier info, platform infos, proof token.
    // If one of them throws, the providers after it are not called and no builder is made.
    return newInstance(setupProvider.get(), contextProvider.get(),
        secureSettingsRepoProvider.get(), networkMonitorProvider.get(),
        carrierInfoProvider.get(), platformInfosProvider.get(),
        proofTokenProvider.get());
  }

  public static ClientInfoBuilder_Factory create(Provider<Measurement.Setup> setupProvider,
      Provider<Context> contextProvider, Provider<SecureSettingsRepo> secureSettingsRepoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CarrierInfo> carrierInfoProvider,
      Provider<PlatformInfos> platformInfosProvider, Provider<ProofToken> proofTokenProvider) {
    return new ClientInfoBuilder_Factory(setupProvider, contextProvider, secureSettingsRepoProvider,
        networkMonitorProvider, carrierInfoProvider, platformInfosProvider, proofTokenProvider);
  }

  /**
   * Every parameter has a distinct type, so a parameter order that does not match the constructor
   * fails to compile rather than silently swapping values.
   */
  public static ClientInfoBuilder newInstance(Measurement.Setup setup, Context context,
      SecureSettingsRepo secureSettingsRepo, NetworkMonitor networkMonitor,
      CarrierInfo carrierInfo, PlatformInfos platformInfos, ProofToken proofToken) {
    return new ClientInfoBuilder(setup, context, secureSettingsRepo, networkMonitor, carrierInfo,
        platformInfos, proofToken);
  }
}
