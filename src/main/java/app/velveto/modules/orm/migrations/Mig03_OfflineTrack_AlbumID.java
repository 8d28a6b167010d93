package app.velveto.modules.orm.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.services.FileManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.orm.entities.OfflineUserTrack;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Add the album ID column to Offline Track. Since offline songs are not expected
 * to be that many. We will just clear all data and delete the file.
 */
@DbVersion(Mig03_OfflineTrack_AlbumID.VERSION)
public class Mig03_OfflineTrack_AlbumID extends Migration {
    public static final int VERSION = 3;

    private final FileManager fileManager;

    public Mig03_OfflineTrack_AlbumID(ServiceContainer serviceContainer) {
        super(serviceContainer);
        this.fileManager = serviceContainer.get(FileManager.class);
    }

    /**
     * This step destroys data. Every offline track and user link is lost, and the track files are
     * deleted so no file is left without a row.
     */
    @Override
    public void runMigration(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

        // First we drop the table!
        TableUtils.dropTable(connectionSource, OfflineUserTrack.class, true);
        // The true flag ignores errors, so a table that does not exist does not stop the rebuild.
        TableUtils.dropTable(connectionSource, OfflineTrack.class, true);

        // Now re-create the table as it stood at version 3 (version 4 adds the source ID column)
        database.execSQL("CREATE TABLE `offlineTrack` (`trackID` VARCHAR, `albumID` VARCHAR, `state` VARCHAR, `createdAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The link table is dropped first and created last, the reverse order of the track table.
        TableUtils.createTable(connectionSource, OfflineUserTrack.class);

        // Remove all track files
        this.fileManager.removeAllTrackFiles();
    }



    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean supportsMigration(int fromVersion, int toVersion) {
        return fromVersion < VERSION;
    }
}
