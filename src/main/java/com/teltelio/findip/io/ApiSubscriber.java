/*
 * Base RxJava subscriber for API calls: completion does nothing, and an error is logged and then
 * posted on the default EventBus as an HttpExceptionEvent. Subclasses supply onNext.
 */
package com.teltelio.findip.io;

import com.teltelio.findip.events.HttpExceptionEvent;
import com.teltelio.findip.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        // String.valueOf turns a null message into "null" instead of failing.
        Logger.e(String.valueOf(throwable.getMessage()));
        EventBus.getDefault().post(new HttpExceptionEvent(throwable));
    }
}
