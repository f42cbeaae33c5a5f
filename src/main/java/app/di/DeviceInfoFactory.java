/*
 * Dagger factory for DeviceInfo. create always returns the same stateless factory singleton, while
 * every get builds a new DeviceInfo.
 */
package app.di;

import dagger.internal.Factory;

public final class DeviceInfoFactory implements Factory<DeviceInfo> {
  @Override
  public DeviceInfo get() {
    return newInstance();
  }

  public static DeviceInfoFactory create() {
    return InstanceHolder.getInstance();
  }

  public static DeviceInfo newInstance() {
    return new DeviceInfo();
  }

  /**
   * The holder class keeps the singleton in one static field, initialised when the class loads.
   */
  public abstract static class InstanceHolder {
    public static final DeviceInfoFactory INSTANCE = new DeviceInfoFactory();

    public static DeviceInfoFactory getInstance() {
      return INSTANCE;
    }
  }
}
