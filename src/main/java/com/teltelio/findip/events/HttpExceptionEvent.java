/*
 * Wraps a request failure so EventBus subscribers receive it; ApiSubscriber posts it.
 */
package com.teltelio.findip.events;

public class HttpExceptionEvent {
    public final Throwable throwable;

    public HttpExceptionEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
