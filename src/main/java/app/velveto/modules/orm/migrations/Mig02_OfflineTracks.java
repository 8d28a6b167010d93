/*
 * Second schema step: creates the OfflineTrack table and the offline user track table from their
 * ORMLite classes. It applies whenever the stored version is 0 or 1.
 */
package app.velveto.modules.orm.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.orm.entities.OfflineUserTrack;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Creates the offline tracks table and the
 * offline user track table.
 */
@DbVersion(Mig02_OfflineTracks.VERSION)
public class Mig02_OfflineTracks extends Migration {
    public static final int VERSION = 2;


    public Mig02_OfflineTracks(ServiceContainer serviceContainer) {
        super(serviceContainer);
    }

    @Override
    public void runMigration(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Plain createTable is used, so neither table may exist yet; Mig03 later drops and
        // rebuilds both.
        TableUtils.createTable(connectionSource, OfflineTrack.class);
        TableUtils.createTable(connectionSource, OfflineUserTrack.class);
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean supportsMigration(int fromVersion, int toVersion) {
        // From 1 to 4 gives true; from 2 or higher gives false.
        return fromVersion < VERSION;
    }
}
