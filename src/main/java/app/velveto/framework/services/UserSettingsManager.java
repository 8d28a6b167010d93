/*
 * Reads boolean settings by key, saves any value by key, and accepts settings listeners.
 */
package app.velveto.framework.services;

/**
 * Global shared settings handler.
 */
public interface UserSettingsManager extends WithEventListener<SettingsEventListener> {
    boolean getBoolean(String key);

    void saveSettings(String key, Object val);
}
