/*
 * Keeps the signed-in user's settings in a SettingsHashMap, stored in preferences as one JSON
 * string under "<userId>.Settings". It registers as a passport listener on construction. Login
 * loads that user's string and then tells every SettingsEventListener to reload, logout swaps in
 * an empty map, and release unregisters. saveSettings adds one entry and rewrites the whole JSON
 * string.
 */
package app.velveto.modules.core.services;

import app.velveto.framework.security.Passport;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.SettingsEventListener;
import app.velveto.framework.services.UserSettingsManager;
import app.velveto.framework.util.ListenerList;
import app.velveto.modules.core.model.SettingsHashMap;
import app.velveto.security.PassportEventListener;
import app.velveto.security.PassportManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DsrUserSettingsManager extends DsrServiceBase implements PassportEventListener, UserSettingsManager {

    private final String settingMarkerKey = "Settings";

    private final ListenerList<SettingsEventListener> settingsEventListeners;
    private final PreferencesManager preferencesManager;
    private final PassportManager passportManager;
    private SettingsHashMap settings;

    public DsrUserSettingsManager(ServiceContainer serviceContainer) {
        super(serviceContainer);
        settingsEventListeners = new ListenerList<>();
        settings = new SettingsHashMap();
        preferencesManager = serviceContainer.get(PreferencesManager.class);
        passportManager = serviceContainer.get(PassportManager.class);
        passportManager.addPassportEventListener(this);
    }

    /**
     * Each early return keeps the current settings, which after a logout is the empty map.
     */
    private void loadUserSettings() {
        String userId = passportManager.getUserId();
        if (null == userId) {
            log().warning("Loading settings failed because user id is null.");
            return;
        }

        String settingsStorageKey = String.format("%s.%s", userId, settingMarkerKey);
        String settingsString = preferencesManager.getString(settingsStorageKey);
        if (null == settingsString) {
            log().warning("Loading settings failed because settingsString is null.");
            return;
        }

        try {
            JSONObject settingsObject = new JSONObject(settingsString);
            // Parse failures are logged and leave the settings unchanged, since readJSONObject
            // assigns only after the conversion finishes.
            settings.readJSONObject(settingsObject);
        } catch (JSONException e) {
            log().exception(e);
        }
    }

    private void raiseReloadSettings() {
        settingsEventListeners.runOnAll(SettingsEventListener::onReloadSettings);
    }

    @Override
    public void addEventListener(SettingsEventListener listener) {
        if (!settingsEventListeners.contains(listener))
            settingsEventListeners.add(listener);
    }

    @Override
    public boolean getBoolean(String key) {
       // A missing key gives false; a stored value that is not a Boolean throws ClassCastException
       // from the cast.
       Boolean flag = (Boolean) settings.getSettings().get(key);
       return null != flag && flag;
    }

    /**
     * Returns the live map of the current SettingsHashMap; after a logout the manager holds a new
     * object, and an earlier reference no longer reflects it.
     */
    public HashMap<String, Object> getSettings() {
        return settings.getSettings();
    }

    @Override
    public void onLogIn(Passport passport) {
        loadUserSettings();
        // Listeners are told to reload even when loading returned early.
        raiseReloadSettings();
    }

    @Override
    public void onLogOut() {
        // Listeners are not notified here, and the stored JSON stays in preferences.
        settings = new SettingsHashMap();
    }

    @Override
    public void onPassportChanged(Passport passport) {
    }

    @Override
    public void release() {
        passportManager.removePassportEventListener(this);
    }

    @Override
    public void removeEventListener(SettingsEventListener listener) {
        int index = settingsEventListeners.indexOf(listener);
        if (index >= 0)
            settingsEventListeners.remove(index);
    }

    @Override
    public void saveSettings(String key, Object value) {
        settings.add(key, value);
        // Example: user id 42 gives the key 42.Settings; the full map is written, not just this
        // entry.
        String settingsStorageKey = String.format("%s.%s", passportManager.getPassport().getUserId(), settingMarkerKey);
        JSONObject settingsObject = settings.toJSONObject();
        preferencesManager.setString(settingsStorageKey, settingsObject.toString());
    }
}
