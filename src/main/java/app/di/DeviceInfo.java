/*
 * Exposes the OS release string and a comma-joined Build signature. Each is computed on its first
 * getter call and then cached by its lazy.
 */
package app.di;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DeviceInfo {
  public final Lazy osVersionLazy = LazyKt.lazy(OsVersionSupplier.INSTANCE);

  public final Lazy deviceSignatureLazy = LazyKt.lazy(DeviceSignatureSupplier.INSTANCE);

  public final String getOsVersion() {
    return (String) this.osVersionLazy.getValue();
  }

  public final String getDeviceSignature() {
    return (String) this.deviceSignatureLazy.getValue();
  }
}
