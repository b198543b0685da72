/*
 * Routes each published event to the handlers registered for its event class, running every
 * handler on the executor it was subscribed with. Until publishPendingEvents() is called,
 * publish() only queues events. That call takes the queue once, sets the field to null and
 * republishes each queued event, and from then on publish() dispatches at once. The handler
 * registry and the pending queue are guarded by the bus's own monitor, while handlers are invoked
 * outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {
   private final Executor executor;
   /**
    * Keyed by the exact class returned by event.getType(). The inner maps are concurrent because
    * publish() iterates them after releasing the lock.
    */
   private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType = new HashMap<>();
   // Events published before publishPendingEvents() runs are held here; null afterwards.
   private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

   EventBus(Executor executor) {
      this.executor = executor;
   }

   @Override
   public void publish(Event<?> event) {
      Preconditions.checkNotNull(event);
      // The null check and the enqueue share the lock, so no event can be added between
      // publishPendingEvents() taking the queue and nulling the field.
      synchronized(this) {
         if (this.pendingEvents != null) {
            this.pendingEvents.add(event);
            return;
         }
      }

      // The loop runs outside the monitor over a live concurrent map view, so concurrent subscribe
      // or unsubscribe calls may or may not be seen, without a ConcurrentModificationException.
      for (Entry<EventHandler<Object>, Executor> entry : this.getHandlers(event)) {
         entry.getValue().execute(() -> {
            ((EventHandler) entry.getKey()).handle(event);
         });
      }

   }

   private synchronized Set<Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
      Map<EventHandler<Object>, Executor> handlers = this.handlersByType.get(event.getType());
      // An unknown type yields an empty set, so publishing with no subscribers does nothing.
      return handlers == null ? Collections.emptySet() : handlers.entrySet();
   }

   @Override
   public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      Preconditions.checkNotNull(executor);
      if (!this.handlersByType.containsKey(type)) {
         this.handlersByType.put(type, new ConcurrentHashMap<>());
      }

      // Subscribing the same handler again for the same type replaces its executor rather than
      // adding a second entry.
      this.handlersByType.get(type).put((EventHandler<Object>)handler, executor);
   }

   @Override
   public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
      // Falls back to the default executor given to the constructor.
      this.subscribe(type, this.executor, handler);
   }

   @Override
   public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      if (this.handlersByType.containsKey(type)) {
         ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.handlersByType.get(type);
         handlers.remove(handler);
         // Removing empty inner maps keeps handlersByType limited to types that still have
         // subscribers.
         if (handlers.isEmpty()) {
            this.handlersByType.remove(type);
         }
      }

   }

   /**
    * Later calls find the field null and do nothing. Because the field is nulled before the loop,
    * each publish() in the loop dispatches directly in queue order instead of queuing again.
    */
   final void publishPendingEvents() {
      Queue<Event<?>> events;
      synchronized(this) {
         if (this.pendingEvents != null) {
            events = this.pendingEvents;
            this.pendingEvents = null;
         } else {
            events = null;
         }
      }

      if (events != null) {
         for (Event<?> event : events) {
            this.publish(event);
         }

      }
   }
}
