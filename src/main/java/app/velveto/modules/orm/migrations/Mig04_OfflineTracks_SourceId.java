/*
 * Adds a TEXT sourceID column to the offline track table, which Mig03 rebuilt without it. The
 * change is built with OfflineTrack.alter() and run through the DsrDbHelper taken from the service
 * container, not through the database handle passed in.
 */
package app.velveto.modules.orm.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.dbutil.AlterTable;
import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.orm.DsrDbHelper;
import app.velveto.modules.orm.DsrDbProvider;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * This migrations add the source ID to the offline track.
 */
@DbVersion(Mig04_OfflineTracks_SourceId.VERSION)
public class Mig04_OfflineTracks_SourceId extends Migration {
    public static final int VERSION = 4;

    private final DsrDbHelper dsrDbHelper;

    public Mig04_OfflineTracks_SourceId(ServiceContainer serviceContainer) {
        super(serviceContainer);
        // Resolved at construction, so DsrDbProvider must already be in the container when this
        // migration object is built.
        this.dsrDbHelper = serviceContainer.get(DsrDbProvider.class).getDb();
    }

    @Override
    public void runMigration(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        this.dsrDbHelper.runRaw(OfflineTrack.alter()
                .addColumn("sourceID", AlterTable.ColumnType.TEXT), OfflineTrack.class);
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean supportsMigration(int fromVersion, int toVersion) {
        // Applies from any version below 4; for example 3 to 5 gives true.
        return fromVersion < VERSION;
    }
}
