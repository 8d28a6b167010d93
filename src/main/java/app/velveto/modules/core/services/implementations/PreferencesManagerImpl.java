/*
 * Stores app settings in a private SharedPreferences file through typed getters and setters, and
 * each setter commits synchronously. Encrypted strings are encrypted by the keystore adapter,
 * stored as Base64 text through setString, and decrypted again on read. Getters return null or 0
 * for a missing key or a null name.
 */
package app.velveto.modules.core.services.implementations;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.velveto.framework.security.KeystoreException;
import app.velveto.framework.services.ApplicationContextAccessor;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.util.StringUtil;
import app.velveto.security.KeystoreAdapter;

import java.util.Date;

public class PreferencesManagerImpl implements PreferencesManager {

    private static final String PREFERENCES_NAME = "DsrAppPreferences";

    private final SharedPreferences preferences;
    private final KeystoreAdapter keystoreAdapter;

    public PreferencesManagerImpl(
            ApplicationContextAccessor applicationContextAccessor,
            KeystoreAdapter keystoreAdapter) {
        this.keystoreAdapter = keystoreAdapter;

        Application application = applicationContextAccessor.getApp();
        preferences =
                application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Date getDate(String name) {
        if(preferences == null || name == null)
            return null;

        // 0 is both the default and what setDate writes for null, so a missing key, a null date
        // and the epoch itself all read back as null.
        var ms = preferences.getLong(name, 0L);
        if(ms == 0L)
            return null;
        else
            return new Date(ms);
    }

    @Override
    public String getEncryptedString(String name) throws KeystoreException {
        var val = getString(name);
        // A null or empty stored value returns null without calling the keystore.
        if(StringUtil.isNullOrEmpty(val))
            return null;
        return keystoreAdapter.decryptData(new KeystoreAdapter.EncryptedData(val));
    }

    @Override
    public int getInt(String name) {
        if(preferences == null || name == null)
            return 0;
        // A missing key and a stored 0 cannot be told apart.
        return preferences.getInt(name, 0);
    }

    @Override
    public String getString(String name) {
        if(preferences == null || name == null)
            return null;
        return preferences.getString(name, null);
    }

    @Override
    public void remove(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(name);
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    @Override
    public void setDate(String name, Date value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Null is stored as 0L, and getDate maps it back to null.
        final var dateValue = value == null ? 0L : value.getTime();
        editor.putLong(name, dateValue);
        editor.commit();
    }

    @Override
    public void setEncryptedString(
            String name,
            String value) throws KeystoreException {
        // Base64 makes the encrypted bytes storable as a preference string, and getEncryptedString
        // rebuilds EncryptedData from that same text.
        var encryptedData = keystoreAdapter.encrypt(value).toBase64();
        setString(name, encryptedData);
    }

    @Override
    public void setInt(String name, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    @Override
    public void setString(String name, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.commit();
    }
}
