/*
 * Dagger factory for ReservedP. create always returns the same stateless factory singleton, while
 * every get builds a new ReservedP.
 */
package app.di;

import dagger.internal.Factory;

public final class HolderFactory implements Factory<ReservedP> {
   @Override
   public ReservedP get() {
      return newInstance();
   }

   public static HolderFactory create() {
      return HolderFactory.InstanceHolder.getInstance();
   }

   public static ReservedP newInstance() {
      return new ReservedP();
   }

   /**
    * The holder keeps the singleton in one static field, initialised when the class loads.
    */
   public abstract static class InstanceHolder {
      public static final HolderFactory INSTANCE = new HolderFactory();

      public static HolderFactory getInstance() {
         return INSTANCE;
      }
   }
}
