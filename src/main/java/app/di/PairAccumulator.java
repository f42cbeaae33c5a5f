/*
 * scan step that shifts a two-slot window: from (x, y) and a new value z it returns (y, z), so the
 * first slot always holds the previous element.
 */
package app.di;

import kotlin.Pair;

public final class PairAccumulator implements io.reactivex.rxjava3.functions.BiFunction {
   public static final PairAccumulator INSTANCE = new PairAccumulator();

   public final Pair accumulate(Pair previous, Object current) {
      return new Pair(previous.getSecond(), current);
   }

   @Override
   public Object apply(Object previous, Object current) {
      return accumulate((Pair) previous, current);
   }
}
