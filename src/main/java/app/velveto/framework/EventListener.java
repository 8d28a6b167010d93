package app.velveto.framework;

/**
 * Marker interface. This type serves for marking DR Stream Framework events listeners.
 */
public interface EventListener {
}
