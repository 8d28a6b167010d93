/*
 * Runs the registered JSON migrations in array order against the version stored in preferences,
 * letting each migration decide whether it applies.
 */
package app.velveto.modules.offline.services;

import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.offline.migrations.JsonMigration01_ChangeIdCases;

public class JsonMigrateManager extends DsrServiceBase {

    public static final String VERSION_KEY = "JsonMigrationVersion";

    /**
     * These run in array order; currentVersion is read once before the loop, so every migration is
     * judged against the version stored before any of them ran.
     */
    private static final JsonMigration[] JSON_MIGRATIONS = {
            new JsonMigration01_ChangeIdCases(),
    };

    private final ServiceContainer serviceContainer;
    private final PreferencesManager preferencesManager;

    public JsonMigrateManager(ServiceContainer serviceContainer) {
        super(serviceContainer);

        this.serviceContainer = serviceContainer;
        this.preferencesManager = serviceContainer.get(PreferencesManager.class);
    }

    public void handleMigrations() {
        int currentVersion = preferencesManager.getInt(VERSION_KEY);

        try {
            for (JsonMigration migration : JSON_MIGRATIONS) {
                if (migration.isMigrationRequired(currentVersion)) {
                    migration.migrate(serviceContainer);
                }
            }
        }
        catch (JsonMigrationException ex) {
            // The catch sits outside the loop, so the first failure stops every later migration
            // and is only logged, not rethrown.
            log().warning("JSON migration failed.", ex);
        }
    }
}
