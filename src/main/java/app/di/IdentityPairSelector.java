/*
 * Rx map function that returns its Pair argument unchanged; apply casts the input to Pair, so any
 * other type throws ClassCastException.
 */
package app.di;

import kotlin.Pair;

public final class IdentityPairSelector implements io.reactivex.rxjava3.functions.Function {
   public static final IdentityPairSelector INSTANCE = new IdentityPairSelector();

   public final Pair identity(Pair pair) {
      return pair;
   }

   @Override
   public Object apply(Object value) {
      return identity((Pair) value);
   }
}
