// Stands in for Fabric API's Event: a list of listeners, which the example host calls in order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private static final List<Event<?>> ALL = new CopyOnWriteArrayList<>();

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return listeners;
    }

    /** Plumbing: drops the listeners of every event, so each host session starts clean. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
