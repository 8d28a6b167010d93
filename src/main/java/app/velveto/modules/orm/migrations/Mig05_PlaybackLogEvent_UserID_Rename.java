/*
 * Renames the user column of the events table from userId to userID, the name PlaybackLogEvent now
 * maps. The rename is built from PlaybackLogEvent.alter() and run through the DsrDbHelper from the
 * service container. The database and connection source passed in are not used.
 */
package app.velveto.modules.orm.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.orm.DsrDbHelper;
import app.velveto.modules.orm.DsrDbProvider;
import app.velveto.modules.orm.entities.PlaybackLogEvent;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Rename the userID column in the playback log events.
 * The column was previously named userId.
 */
@DbVersion(Mig05_PlaybackLogEvent_UserID_Rename.VERSION)
public class Mig05_PlaybackLogEvent_UserID_Rename extends Migration {
    public static final int VERSION = 5;

    private final DsrDbHelper dsrDbHelper;

    public Mig05_PlaybackLogEvent_UserID_Rename(ServiceContainer serviceContainer) {
        super(serviceContainer);
        // Looked up once in the constructor, so DsrDbProvider has to be registered before this
        // migration is created.
        this.dsrDbHelper = serviceContainer.get(DsrDbProvider.class).getDb();

    }

    @Override
    public void runMigration(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        this.dsrDbHelper.runRaw(PlaybackLogEvent.alter()
                .renameColumn(PlaybackLogEvent.PREVIOUS_USER_ID, PlaybackLogEvent.COLUMN_USER_ID), OfflineTrack.class);
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean supportsMigration(int fromVersion, int toVersion) {
        // From 4 gives true, from 5 gives false; toVersion plays no part.
        return fromVersion < VERSION;
    }
}
