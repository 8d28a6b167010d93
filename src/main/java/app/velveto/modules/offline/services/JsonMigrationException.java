/*
 * Checked exception wrapping the cause of a failed JSON migration.
 */
package app.velveto.modules.offline.services;

public class JsonMigrationException extends Exception {
    public JsonMigrationException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
