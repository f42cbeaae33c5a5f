/*
 * Creates every thread with one fixed name, so the threads of a pool can be told apart by
 * scheduler but not from one another.
 */
package app.di;

import java.util.concurrent.ThreadFactory;

/**
 * Gives every thread of a scheduler's pool the scheduler's name.
 */
public final class NamedThreadFactory implements ThreadFactory {
   public final String name;

   public NamedThreadFactory(String name) {
      this.name = name;
   }

   @Override
   public Thread newThread(Runnable runnable) {
      return new Thread(runnable, name);
   }
}
