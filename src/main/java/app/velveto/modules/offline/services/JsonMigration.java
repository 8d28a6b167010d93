/*
 * Contract for a versioned JSON migration: report its version, decide applicability, apply it.
 */
package app.velveto.modules.offline.services;

import app.velveto.framework.services.ServiceContainer;

public interface JsonMigration {

    int getVersion();

    boolean isMigrationRequired(int currentVersion);

    void migrate(ServiceContainer serviceContainer) throws JsonMigrationException;
}
