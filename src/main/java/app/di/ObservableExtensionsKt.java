/*
 * Rx helpers that compare each element with the one before it. pairWithPrevious builds (previous,
 * current) pairs, and filterWithPrevious uses those pairs to drop elements that a check rejects.
 */
package app.di;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public abstract class ObservableExtensionsKt {
   public static final io.reactivex.rxjava3.core.Observable filterWithPrevious(io.reactivex.rxjava3.core.Observable observable, Function2 check) {
      io.reactivex.rxjava3.core.Observable filterEqual = pairWithPrevious(observable).filter(new io.reactivex.rxjava3.functions.Predicate() {
         @Override
         public boolean test(Object value) {
            Pair pair = (Pair) value;
            Object previous = pair.component1();
            Object current = pair.component2();
            // The first element has a null previous and always passes. With the default check,
            // 1,1,2,2,1 emits 1,2,1.
            return previous != null ? ((Boolean) check.invoke(previous, current)).booleanValue() : true;
         }
      }).map(SecondSelector.INSTANCE);
      return filterEqual;
   }

   /**
    * When bit 1 of mask is set, NotEqualsFunction replaces check.
    */
   public static io.reactivex.rxjava3.core.Observable filterWithPrevious$default(io.reactivex.rxjava3.core.Observable observable, Function2 check, int mask, Object marker) {
      if ((mask & 1) != 0) {
         check = NotEqualsFunction.INSTANCE;
      }

      return filterWithPrevious(observable, check);
   }

   public static final io.reactivex.rxjava3.core.Single firstOrError(io.reactivex.rxjava3.core.Observable observable) {
      // Errors if the source completes empty; a longer source is cut to its first item.
      return observable.take(1L).singleOrError();
   }

   public static final io.reactivex.rxjava3.core.Observable pairWithPrevious(io.reactivex.rxjava3.core.Observable observable) {
      // scan first emits the seed (null, null), which skip(1) drops. For a source a, b the pairs
      // are (null, a) and then (a, b).
      io.reactivex.rxjava3.core.Observable paired = observable.scan(new Pair(null, null), PairAccumulator.INSTANCE).skip(1L).map(IdentityPairSelector.INSTANCE);
      return paired;
   }
}
