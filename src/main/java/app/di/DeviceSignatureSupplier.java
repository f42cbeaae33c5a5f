/*
 * Supplies the device signature string used by DeviceInfo's lazy field.
 */
package app.di;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

public final class DeviceSignatureSupplier extends Lambda implements Function0 {
   public static final DeviceSignatureSupplier INSTANCE = new DeviceSignatureSupplier();

   public DeviceSignatureSupplier() {
      super(0);
   }

   @Override
   public final String invoke() {
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String format = "%s,%s,%s,%s,%s,%s";
      // Locale.US keeps the formatting independent of the device locale.
      Locale locale = Locale.US;
      // Joins six Build fields with commas in a fixed order; values A,B,C,D,E,F give
      // "A,B,C,D,E,F". A null field prints as "null".
      Object[] args = new Object[]{Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.BRAND, Build.HARDWARE, Build.PRODUCT};
      String signature = String.format(locale, format, Arrays.copyOf(args, args.length));
      return signature;
   }
}
