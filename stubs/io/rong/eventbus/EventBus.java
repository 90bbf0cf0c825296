// Stands in for the event bus RongCloud IMKit 2.x carries (io.rong.eventbus.EventBus): post()
// hands an event, on the main thread, to each registered subscriber's public onEventMainThread
// method whose one parameter takes it.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        for (final Object subscriber : subscribers) {
            for (final Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (!method.getName().equals("onEventMainThread") || params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(subscriber, method, event);
                } else {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, method, event);
                        }
                    });
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        if (!subscribers.contains(subscriber)) {
            return;
        }
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            Log.e("EventBus", "cannot deliver " + event, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
