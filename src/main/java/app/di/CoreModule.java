/*
 * Module methods that build shared core objects: a LifecycleOwner tied to a Context, a Moshi
 * instance carrying the serialization adapters, and a named two-thread scheduler.
 */
package app.di;

import android.content.Context;

import de.daltalix.lib.iomb.g_2;
import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.util.serialization.HashingTypeAdapter;
import de.daltalix.lib.iomb.util.serialization.InstantAdapter;
import de.daltalix.lib.iomb.util.serialization.UUIDAdapter;

import androidx.lifecycle.LifecycleOwner;
import com.squareup.moshi.Moshi;

public final class CoreModule {
   public final LifecycleOwner createLifecycleOwner(Context context) {
      g_2 lifecycleOwner = new g_2();
      // The context is passed to b before the owner is handed out.
      lifecycleOwner.b(context);
      return lifecycleOwner;
   }

   public final Moshi createMoshi() {
      // Adapters are registered in this order, and Moshi checks them in registration order when it
      // resolves a type.
      Moshi moshi = (new Moshi.Builder()).add(InstantAdapter.a).add(Measurement.Setup.Companion.a()).add(HashingTypeAdapter.a).add(UUIDAdapter.a).build();
      return moshi;
   }

   public final lc.o_2 createCoreScheduler() {
      // Uses a pool of two threads whose names are built from "IOL:Core".
      return SchedulerFactory.INSTANCE.createScheduler(2, "IOL:Core");
   }
}
