/*
 * Checks the EventBus in com.google.firebase.components. A published event reaches no handler
 * until publishPendingEvents, and a handler subscribed with its own executor runs through that
 * executor. A handler for Object gets nothing from a String event, an unsubscribed handler gets
 * nothing more, and publishing null throws NullPointerException.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void holdsEventsUntilFlushedThenDeliversExactTypeOnTheHandlersExecutor() {
        final List<String> log = new ArrayList<>();
        Executor direct = Runnable::run;
        Executor tagging = command -> {
            log.add("tagging executor");
            command.run();
        };
        EventBus bus = new EventBus(direct);
        EventHandler<String> stringHandler = event -> log.add("string " + event.getPayload());
        bus.subscribe(String.class, tagging, stringHandler);
        // Subscribed for Object without an executor; the log shows it never receives the String
        // events.
        bus.subscribe(Object.class, event -> log.add("object " + event.getPayload()));

        bus.publish(new Event<>(String.class, "held"));
        assertEquals(Collections.emptyList(), log);

        bus.publishPendingEvents();
        assertEquals(Arrays.asList("tagging executor", "string held"), log);

        bus.unsubscribe(String.class, stringHandler);
        bus.publish(new Event<>(String.class, "dropped"));
        // Two entries from the flush and nothing from "dropped".
        assertEquals(2, log.size());

        assertThrows(NullPointerException.class, () -> bus.publish(null));
    }
}
