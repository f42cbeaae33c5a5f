/*
 * Wraps a fixed-size thread pool in an Rx Scheduler.
 */
package app.di;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SchedulerFactory {
   public static final SchedulerFactory INSTANCE = new SchedulerFactory();

   public final io.reactivex.rxjava3.core.Scheduler createScheduler(int poolSize, String name) {
      // A non-null name makes NamedThreadFactory create the threads; a null name uses the
      // executor's default thread factory.
      ExecutorService executor = name != null ? Executors.newFixedThreadPool(poolSize, new NamedThreadFactory(name)) : Executors.newFixedThreadPool(poolSize);
      return io.reactivex.rxjava3.schedulers.Schedulers.from(executor);
   }
}
