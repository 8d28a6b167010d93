/*
 * Key-value preferences contract for dates, ints and plain strings, with a separate encrypted
 * string getter and setter that both may throw KeystoreException; remove drops a single key.
 */
package app.velveto.framework.services;

import app.velveto.framework.security.KeystoreException;

import java.util.Date;

/**
 * Interface for preferences storage.
 */
public interface PreferencesManager {

    Date getDate(String key);

    String getEncryptedString(String key) throws KeystoreException;

    int getInt(String key);

    String getString(String key);

    void remove(String key);

    void setDate(String key, Date val);

    void setEncryptedString(String key, String value) throws KeystoreException;

    void setInt(String key, int value);

    void setString(String key, String val);
}
