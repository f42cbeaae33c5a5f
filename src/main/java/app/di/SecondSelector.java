/*
 * Rx map function that returns the second element of a Pair; filterWithPrevious uses it to unwrap
 * the current value.
 */
package app.di;

import kotlin.Pair;

public final class SecondSelector implements io.reactivex.rxjava3.functions.Function {
   public static final SecondSelector INSTANCE = new SecondSelector();

   public final Object selectSecond(Pair pair) {
      return pair.getSecond();
   }

   @Override
   public Object apply(Object value) {
      return selectSecond((Pair) value);
   }
}
