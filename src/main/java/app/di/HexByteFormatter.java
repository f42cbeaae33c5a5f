/*
 * Formats one byte as two uppercase hex digits, for use by joinToString in HashUtils.
 */
package app.di;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HexByteFormatter extends Lambda implements Function1 {
   public static final HexByteFormatter INSTANCE = new HexByteFormatter();

   public HexByteFormatter() {
      super(1);
   }

   public final CharSequence invoke(byte byteValue) {
      String format = "%02X";
      // %02X prints a Byte as its unsigned 8-bit value: byte -1 prints "FF" and byte 10 prints
      // "0A".
      Object[] args = new Object[]{Byte.valueOf(byteValue)};
      return String.format(format, Arrays.copyOf(args, args.length));
   }

   @Override
   public Object invoke(Object value) {
      // Bridge for the generic Function1 call; the argument must be a Number.
      byte byteValue = ((Number) value).byteValue();
      return this.invoke(byteValue);
   }
}
