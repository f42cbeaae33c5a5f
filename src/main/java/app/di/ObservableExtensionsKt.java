package app.di;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public abstract class ObservableExtensionsKt {
   /**
    * A pair whose first element is null always passes without calling check. A genuinely null
    * predecessor value is treated the same way.
    */
   public static final lc.i_2 filterWithPrevious(lc.i_2 observable, Function2 check) {
      lc.i_2 filterEqual = pairWithPrevious(observable).x(new oc.h_2() {
         @Override
         public boolean test(Object value) {
            Pair it = (Pair) value;
            Object previous = it.component1();
            Object current = it.component2();
            return previous != null ? ((Boolean) check.invoke(previous, current)).booleanValue() : true;
         }
      }).E(SecondSelector.INSTANCE);
      return filterEqual;
   }

   /**
    * Bit 0 of mask means check was omitted, and NotEqualsFunction is used instead, which keeps
    * values that differ from the previous one. marker is not used.
    */
   public static lc.i_2 filterWithPrevious$default(lc.i_2 observable, Function2 check, int mask, Object marker) {
      if ((mask & 1) != 0) {
         check = NotEqualsFunction.INSTANCE;
      }

      return filterWithPrevious(observable, check);
   }

   public static final lc.p_2 firstOrError(lc.i_2 observable) {
      lc.p_2 single = observable.W(1L).P();
      return single;
   }

   public static final lc.i_2 pairWithPrevious(lc.i_2 observable) {
      lc.i_2 paired = observable.L(new Pair(null, null), PairAccumulator.INSTANCE).Q(1L).E(IdentityPairSelector.INSTANCE);
      return paired;
   }
}
