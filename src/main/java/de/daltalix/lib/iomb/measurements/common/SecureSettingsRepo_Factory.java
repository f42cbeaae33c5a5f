/*
 * Builds a SecureSettingsRepo around an Android Context that is fetched from its provider when
 * get() runs, so each call yields a new repo even when the provider returns the same Context.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecureSettingsRepo_Factory implements Factory<SecureSettingsRepo> {
  public final Provider<Context> contextProvider;

  public SecureSettingsRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureSettingsRepo get() {
    return newInstance(contextProvider.get());
  }

  public static SecureSettingsRepo_Factory create(Provider<Context> contextProvider) {
    return new SecureSettingsRepo_Factory(contextProvider);
  }

  public static SecureSettingsRepo newInstance(Context context) {
    return new SecureSettingsRepo(context);
  }
}
