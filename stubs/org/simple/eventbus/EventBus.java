// Stand-in for AndroidEventBus (org.simple.eventbus): tagged posts to @Subscriber methods, delivered on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Object o : subscribers) if (o == subscriber) return;
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscribers.size() - 1; i >= 0; i--) if (subscribers.get(i) == subscriber) subscribers.remove(i);
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    private void deliver(Object event, String tag) {
        Object[] snapshot;
        synchronized (this) {
            snapshot = subscribers.toArray();
        }
        for (Object o : snapshot) {
            // A method overridden in a subclass is called once, through the subclass.
            Set<String> seen = new HashSet<>();
            for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    Class<?>[] p = m.getParameterTypes();
                    if (s == null || !s.tag().equals(tag) || p.length != 1 || !accepts(p[0], event)
                            || !seen.add(m.getName() + p[0].getName())) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(o, event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        // A null event reaches every tagged method whose parameter is not primitive in this stub,
        // whereas AndroidEventBus reads the event's class when posting and so fails on null.
        if (event == null) return !type.isPrimitive();
        // int.class -> Integer.class and so on, through a one-element primitive array.
        if (type.isPrimitive()) type = Array.get(Array.newInstance(type, 1), 0).getClass();
        return type.isInstance(event);
    }
}
