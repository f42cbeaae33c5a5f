/*
 * Default check for filterWithPrevious: it returns true when two values differ, so only changed
 * values pass.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NotEqualsFunction extends Lambda implements Function2 {
   public static final NotEqualsFunction INSTANCE = new NotEqualsFunction();

   public NotEqualsFunction() {
      super(2);
   }

   @Override
   public final Boolean invoke(Object previous, Object current) {
      // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals.
      return !Intrinsics.areEqual(previous, current);
   }
}
