/*
 * Returns Build.VERSION.RELEASE as the lazy source for DeviceInfo.getOsVersion.
 */
package app.di;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.os.Build;

public final class OsVersionSupplier extends Lambda implements Function0 {
   public static final OsVersionSupplier INSTANCE = new OsVersionSupplier();

   public OsVersionSupplier() {
      super(0);
   }

   @Override
   public final String invoke() {
      return Build.VERSION.RELEASE;
   }
}
