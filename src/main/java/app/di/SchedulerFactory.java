package app.di;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SchedulerFactory {
   public static final SchedulerFactory INSTANCE = new SchedulerFactory();

   public final lc.o_2 createScheduler(int poolSize, String name) {
      // A null name uses the default thread factory. poolSize must be positive, or
      // newFixedThreadPool throws IllegalArgumentException.
      ExecutorService executor = name != null ? Executors.newFixedThreadPool(poolSize, new NamedThreadFactory(name)) : Executors.newFixedThreadPool(poolSize);
      lc.o_2 scheduler = Gc.a_2.a(executor);
      return scheduler;
   }
}
