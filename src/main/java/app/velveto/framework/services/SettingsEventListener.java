package app.velveto.framework.services;

/**
 * Represents a receiver for the event when settings have changed in the {@link UserSettingsManager}.
 */
public interface SettingsEventListener {
    /**
     * Gets whenever user settings are to be reloaded.
     */
    void onReloadSettings();
}
