/*
 * Hands out one shared factory instance whose get() creates a new, dependency-free PlatformInfos
 * each time.
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;

public final class PlatformInfos_Factory implements Factory<PlatformInfos> {
  @Override
  public PlatformInfos get() {
    return newInstance();
  }

  public static PlatformInfos_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static PlatformInfos newInstance() {
    return new PlatformInfos();
  }

  public static final class InstanceHolder {
    /**
     * Because the instance is held in a nested class, the JVM creates it only when create() first
     * touches InstanceHolder, and class initialization makes that happen exactly once.
     */
    public static final PlatformInfos_Factory INSTANCE = new PlatformInfos_Factory();

    public static PlatformInfos_Factory getInstance() {
      return INSTANCE;
    }
  }
}
