package app.velveto.modules.orm.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.services.ServiceContainer;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class Migration {
    /**
     * Initialize a new migration and allows injections
     * @param serviceContainer
     */
    public Migration(ServiceContainer serviceContainer) {
    }

    /**
     * Run the migration.
     *
     * @param database          The SQLite database
     * @param connectionSource  The connection source handle.
     * @param oldVersion        The old version of the database being used.
     * @param newVersion        The new version of the database being used.
     */
    public abstract void runMigration(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException;

    /**
     * Get the version which this migration will set the database to.
     *
     * @return The version to set the database to.
     */
    public abstract int getVersion();

    /**
     * Run/Apply this migration using the specified versions.
     *
     * @param fromVersion The version migrating from.
     * @param toVersion   THe version to migrate to.
     * @return Whether the migration will effect this migration.
     */
    public abstract boolean supportsMigration(int fromVersion, int toVersion);
}
