/*
 * Contract for an event queue with reactive results: storing and clearing return a Completable,
 * removing and draining return a Single, and observeEvents returns an Observable.
 */
package app.di;

import java.util.List;

public interface EventQueue {
   io.reactivex.rxjava3.core.Completable storeEvents(List events);

   io.reactivex.rxjava3.core.Single removeEvents(List events);

   // Applies the default value -1 to each drain argument whose bit is set in the mask.
   abstract class DefaultImpls {
      /**
       * A non-null superCall is rejected. Example: drain$default(q, 10, 20, 3, null) calls
       * q.drain(-1, -1), while mask 2 keeps limit 10 and gives q.drain(10, -1).
       */
      public static io.reactivex.rxjava3.core.Single drain$default(EventQueue queue, int limit, int maxSize, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drain");
         } else {
            if ((mask & 1) != 0) {
               limit = -1;
            }

            if ((mask & 2) != 0) {
               maxSize = -1;
            }

            return queue.drain(limit, maxSize);
         }
      }
   }

   io.reactivex.rxjava3.core.Single drain(int limit, int maxSize);

   io.reactivex.rxjava3.core.Observable observeEvents();

   io.reactivex.rxjava3.core.Completable clear();

   /**
    * Marker interface with no members.
    */
   public interface EventQueueTag {
   }
}
