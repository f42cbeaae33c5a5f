/*
 * Dagger provider for Moshi that delegates to CoreModule.createMoshi, so each get builds a new
 * Moshi with the same adapters.
 */
package app.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MoshiProvider implements Factory<Moshi> {
  public final CoreModule coreModule;

  public MoshiProvider(CoreModule coreModule) {
    this.coreModule = coreModule;
  }

  @Override
  public Moshi get() {
    return provideMoshi(coreModule);
  }

  public static MoshiProvider create(CoreModule coreModule) {
    return new MoshiProvider(coreModule);
  }

  public static Moshi provideMoshi(CoreModule coreModule) {
    // Throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(coreModule.createMoshi());
  }
}
