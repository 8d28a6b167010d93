package app.velveto.framework;

import app.velveto.framework.util.ListenerList;

/**
 * A pattern to fire events. It is capable to manage event listeners and to
 * notify attached listeners about events occurrence.
 *
 * @param <T> event listener interface type
 */
public abstract class EventDispatcherBase<T> {

    private final ListenerList<T> eventListeners = new ListenerList<>();

    public void addEventListener(T listener) {
        // A listener that is already registered is not added again.
        if (eventListeners.contains(listener)) {
            return;
        }

        eventListeners.add(listener);
    }

    /**
     * Returns a copy of the current listeners to be notified about event
     * occurrence.
     */
    protected synchronized ListenerList<T> listeners() {
        // An empty dispatcher yields a new empty list rather than a sublist of the stored one.
        return eventListeners.size() == 0
                ? new ListenerList<>()
                : new ListenerList<>(
                eventListeners.subList(0, eventListeners.size())
        );
    }

    public void removeEventListener(T listener) {
        // Removing a listener that was never added does nothing.
        if (!eventListeners.contains(listener)) {
            return;
        }

        eventListeners.remove(listener);
    }

    public void clearEventListeners() {
        this.eventListeners.clear();
    }

}
