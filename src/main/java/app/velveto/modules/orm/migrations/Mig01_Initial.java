/*
 * First schema step: creates the events table and the PlaybackLogEntry table through ORMLite from
 * their annotated classes. supportsMigration admits only databases whose version is below 1,
 * whatever the target.
 */
package app.velveto.modules.orm.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.orm.entities.PlaybackLogEvent;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Migration Version 1
 *
 * This migration sets up the PlaybackLogEvent table and the PlaybackLogEntry table
 */
@DbVersion(Mig01_Initial.VERSION)
public class Mig01_Initial extends Migration {
    public static final int VERSION = 1;


    public Mig01_Initial(ServiceContainer serviceContainer) {
        super(serviceContainer);
    }

    @Override
    public void runMigration(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Plain createTable, not the if-not-exists form, so both tables must be absent when this
        // runs.
        TableUtils.createTable(connectionSource, PlaybackLogEvent.class);
        TableUtils.createTable(connectionSource, PlaybackLogEntry.class);
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean supportsMigration(int fromVersion, int toVersion) {
        // toVersion is ignored; for example from 0 to 5 gives true, and from 1 gives false.
        return fromVersion < VERSION;
    }
}
