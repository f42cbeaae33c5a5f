/*
 * Builds an ApplicationInfoBuilder from an Android Context held behind a Provider; the Context is
 * fetched only when get() runs, never when the factory is created.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationInfoBuilder_Factory implements Factory<ApplicationInfoBuilder> {
  public final Provider<Context> contextProvider;

  public ApplicationInfoBuilder_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfoBuilder get() {
    // Each call constructs a separate ApplicationInfoBuilder.
    return newInstance(contextProvider.get());
  }

  public static ApplicationInfoBuilder_Factory create(Provider<Context> contextProvider) {
    return new ApplicationInfoBuilder_Factory(contextProvider);
  }

  public static ApplicationInfoBuilder newInstance(Context context) {
    return new ApplicationInfoBuilder(context);
  }
}
