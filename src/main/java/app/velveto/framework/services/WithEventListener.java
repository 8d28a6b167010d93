package app.velveto.framework.services;

/**
 * Represents services that maintain an event based operation mode.
 *
 * @param <T> Listener type.
 */
public interface WithEventListener<T> {
    /**
     * Adds service event listener.
     * @param listener Listener instance.
     */
    void addEventListener(T listener);

    /**
     * Removes service event listener.
     * @param listener Listener instance.
     */
    void removeEventListener(T listener);
}
