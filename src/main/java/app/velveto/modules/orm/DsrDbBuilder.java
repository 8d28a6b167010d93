package app.velveto.modules.orm;

import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.DsrException;
import app.velveto.framework.DsrRuntimeException;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.orm.migrations.DbVersion;
import app.velveto.modules.orm.migrations.Mig01_Initial;
import app.velveto.modules.orm.migrations.Mig02_OfflineTracks;
import app.velveto.modules.orm.migrations.Mig03_OfflineTrack_AlbumID;
import app.velveto.modules.orm.migrations.Mig04_OfflineTracks_SourceId;
import app.velveto.modules.orm.migrations.Mig05_PlaybackLogEvent_UserID_Rename;
import app.velveto.modules.orm.migrations.Migration;

import com.j256.ormlite.support.ConnectionSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * DB builder helps to manage applying the migrations.
 * <p>
 * Migrations are listed in the constructor and ordered by their {@link DbVersion} annotation.
 * The highest annotated version is the current database version.
 */
public class DsrDbBuilder {
    private final Logger log = LogUtil.forClass(DsrDbBuilder.class);
    private final MigrationWrapper[] migrations;
    private final int version;

    /**
     * Initializes a new instance of {@link DsrDbBuilder}.
     *
     * @param serviceContainer DI: Service container, passed to the migrations instantiated at runtime.
     */
    public DsrDbBuilder(ServiceContainer serviceContainer) {
        // All known migrations, sorted by their version. Don't forget to add new migrations below.
        migrations = Arrays.stream(new Class[]{
                Mig01_Initial.class,
                Mig02_OfflineTracks.class,
                Mig03_OfflineTrack_AlbumID.class,
                Mig04_OfflineTracks_SourceId.class,
                Mig05_PlaybackLogEvent_UserID_Rename.class,
            }).map(migrationClass -> new MigrationWrapper(migrationClass, serviceContainer)).sorted(Comparator.comparingInt(MigrationWrapper::getVersion)).toArray(MigrationWrapper[]::new);

        // Find the highest migration number and use it as the latest version.
        version = Arrays.stream(migrations)
            .map(MigrationWrapper::getVersion)
            .max((a, b) -> Integer.compare(a, b))
            .orElse(0);
    }

    /**
     * Creates a database with the latest schema by running all migrations.
     *
     * @param db               SQL interface.
     * @param connectionSource ORM API.
     * @throws DsrException Defined for convenience, rather than requiring the caller managing `SQLException` or other types of exceptions.
     */
    public void create(SQLiteDatabase db, ConnectionSource connectionSource) throws DsrException {
        // Starting at 0 runs every migration with a version above 0, in order.
        upgrade(db, connectionSource, 0, getVersion());
    }

    /**
     * Gets the most recent DB schema version supported by the database.
     *
     * @return The highest `MigrationWrapper.getVersion()` value.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Creates a database with the latest schema by running all migrations.
     *
     * @param db               SQL interface.
     * @param connectionSource ORM API.
     * @return `true` if creation succeeded, `false` otherwise.
     */
    public boolean tryCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            create(db, connectionSource);
            return true;
        } catch (DsrException ex) {
            log.exception("Failed to create database.", ex);
            return false;
        }
    }

    /**
     * Upgrades the database schema if required.
     *
     * @param db               SQL interface.
     * @param connectionSource ORM API.
     * @param fromVersion      Previous version.
     * @param toVersion        Target version.
     * @return `true` if upgrade succeeded, `false` otherwise.
     */
    public boolean tryUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int fromVersion, int toVersion) {
        try {
            upgrade(db, connectionSource, fromVersion, toVersion);
            return true;
        } catch (DsrException ex) {
            log.exception("Failed to create database.", ex);
            return false;
        }
    }

    /**
     * Upgrades the database schema if required.
     *
     * @param db               SQL interface.
     * @param connectionSource ORM API.
     * @param fromVersion      Previous version.
     * @param toVersion        Target version.
     * @throws DsrException Defined for convenience, rather than requiring the caller managing `SQLException` or other types of exceptions.
     */
    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource, int fromVersion, int toVersion) throws DsrException {
        int lastUpgradedVersion = fromVersion;
        // Only the start version filters: every migration above fromVersion runs, even one above
        // toVersion. toVersion is only passed on for supportsMigration to judge. For example,
        // fromVersion 2 with migrations 1 to 5 runs 3, 4 and 5.
        for (MigrationWrapper migration : Arrays.stream(migrations).filter(item -> item.getVersion() > fromVersion).toArray(MigrationWrapper[]::new)) {
            // Each migration receives the version of the previous step as its start: 3 gets (2,
            // to), 4 gets (3, to), 5 gets (4, to). The first failure throws and stops the loop. No
            // transaction is opened here, so migrations already run are not undone by this method.
            migration.migrate(db, connectionSource, lastUpgradedVersion, toVersion);
            lastUpgradedVersion = migration.getVersion();
        }
    }

    /**
     * Helper class to instantiate and manage migrations.
     */
    private static class MigrationWrapper {
        private final Class<Migration> migrationClass;
        private final ServiceContainer serviceContainer;
        private final int version;
        private Migration instance = null;

        public MigrationWrapper(Class<Migration> migrationClass, ServiceContainer serviceContainer) {
            this.migrationClass = migrationClass;
            this.serviceContainer = serviceContainer;
            // The annotation is read eagerly, so sorting and the latest version are known without
            // instantiating any migration. A missing annotation fails DsrDbBuilder construction.
            DbVersion versionAnnotation = migrationClass.getAnnotation(DbVersion.class);
            if (versionAnnotation == null) {
                throw new DsrRuntimeException(String.format("Migration '%s' was not annotated with @DbVersion.", migrationClass.getSimpleName()));
            }
            version = versionAnnotation.value();
        }

        /**
         * Instantiates a new migration class the first time this is called.
         *
         * @return A fully initialized {@link Migration} instance.
         * @throws DsrException Useful when reflection fails.
         */
        public Migration getInstance() throws DsrException {
            // Created lazily and cached. If reflection fails, instance stays null and the next
            // call tries again.
            if (instance == null) {
                try {
                    // getConstructor only finds a public constructor taking exactly one
                    // ServiceContainer.
                    Constructor<? extends Migration> constructor = migrationClass.getConstructor(ServiceContainer.class);
                    instance = constructor.newInstance(serviceContainer);
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException ex) {
                    throw new DsrException("Unable to instantiate migration.", ex);
                }
            }
            return instance;
        }

        /**
         * Gets the full name of the migration class.
         *
         * @return Class name.
         */
        public String getName() {
            return migrationClass.getName();
        }

        /**
         * Gets the db version supported by this migration.
         *
         * @return Database version.
         */
        public int getVersion() {
            return version;
        }

        /**
         * Runs a single migration.
         *
         * @param db               SQL interface.
         * @param connectionSource ORM API.
         * @param fromVersion      Previous version.
         * @param toVersion        Target version.
         * @throws DsrException Defined for convenience, rather than requiring the caller managing `SQLException` or other types of exceptions.
         */
        public void migrate(SQLiteDatabase db, ConnectionSource connectionSource, int fromVersion, int toVersion) throws DsrException {
            try {
                Migration migration = getInstance();
                // Checked first, so runMigration is never called for a range the migration
                // rejects.
                if (!migration.supportsMigration(fromVersion, toVersion)) {
                    throw new DsrException(String.format("Migration %s cannot upgrade from %s to %s.", getName(), fromVersion, toVersion));
                }

                migration.runMigration(db, connectionSource, fromVersion, toVersion);
            } catch (SQLException | DsrException ex) {
                // This also wraps instantiation and range errors, so callers always see the
                // migration class name.
                throw new DsrException(String.format("Migration '%s' failed.", getName()), ex);
            }
        }
    }
}
