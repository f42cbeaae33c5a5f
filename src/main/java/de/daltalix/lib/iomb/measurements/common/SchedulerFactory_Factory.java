/*
 * Keeps one stateless factory instance, returned by create(), whose get() builds a new
 * dependency-free SchedulerFactory on each call.
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;

public final class SchedulerFactory_Factory implements Factory<SchedulerFactory> {
  @Override
  public SchedulerFactory get() {
    return newInstance();
  }

  public static SchedulerFactory_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static SchedulerFactory newInstance() {
    return new SchedulerFactory();
  }

  public static final class InstanceHolder {
    /**
     * The nested holder class defers creating INSTANCE until create() first runs, and JVM class
     * initialization ensures this happens only once.
     */
    public static final SchedulerFactory_Factory INSTANCE = new SchedulerFactory_Factory();

    public static SchedulerFactory_Factory getInstance() {
      return INSTANCE;
    }
  }
}
