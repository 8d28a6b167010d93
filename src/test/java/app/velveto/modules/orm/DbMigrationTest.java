/*
 * Builds the database through the app's ServiceContainer and checks that the result has version 5
 * and the current columns. One test opens a fresh database. The other loops over versions 1 to 4:
 * it deletes the database, recreates that version's tables with raw SQL, inserts a sample event
 * and, from version 2, an offline track, sets the version, and lets the helper upgrade it.
 * Migration errors are found through Robolectric log entries under two tags rather than through
 * exceptions.
 */
package app.velveto.modules.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.ServiceContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 29: the database through Mig01..Mig05, on a fresh install and from each older version.
 */
@RunWith(RobolectricTestRunner.class)
public class DbMigrationTest {
    // The tables as the versions before 5 left them (ORMLite's DDL of the entities of the time).
    private static final String EVENTS = "CREATE TABLE `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventID` VARCHAR,"
        + " `eventPosition` INTEGER, `eventType` VARCHAR, `timeStamp` INTEGER, `trackID` VARCHAR, `trackLength` INTEGER, `userId` VARCHAR)";
    private static final String ENTRIES = "CREATE TABLE `entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `entryID` VARCHAR,"
        + " `serverEntryId` VARCHAR, `userID` VARCHAR, `trackId` VARCHAR, `timestamp` INTEGER, `startPosition` INTEGER,"
        + " `startPercentage` DOUBLE PRECISION, `endPosition` INTEGER, `endPercentage` DOUBLE PRECISION, `trackLength` INTEGER, `isClosed` BOOLEAN)";
    private static final String USER_TRACKS = "CREATE TABLE `OfflineUserTrack` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
        + " `userID` VARCHAR, `offlineTrackID` BIGINT, `createdAt` INTEGER)";
    /**
     * Indexed by version: versions 0 and 1 have no offlineTrack table, version 2 lacks albumID,
     * version 3 adds it and version 4 adds sourceID. Index 0 is never read, because the loop
     * starts at 1.
     */
    private static final String[] TRACKS = {
        null,
        null,
        "CREATE TABLE `offlineTrack` (`trackID` VARCHAR, `state` VARCHAR, `createdAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)",
        "CREATE TABLE `offlineTrack` (`trackID` VARCHAR, `albumID` VARCHAR, `state` VARCHAR, `createdAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)",
        "CREATE TABLE `offlineTrack` (`trackID` VARCHAR, `albumID` VARCHAR, `state` VARCHAR, `createdAt` INTEGER, `sourceID` VARCHAR, `id` INTEGER PRIMARY KEY AUTOINCREMENT)",
    };

    @Test
    public void freshInstallRunsEveryMigrationWithoutError() throws Exception {
        DsrDbHelper helper = openHelper();

        assertCurrentSchema(helper.getWritableDatabase());
        helper.insertOfflineTrack(new TrackId("t1", "a1"), "u1");
        assertNotNull(helper.findOfflineTrack(new TrackId("t1", "a1"), "u1").getSourceId());
        assertTrue(migrationErrors().isEmpty());
    }

    @Test
    public void eachOlderVersionUpgradesToFive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int version = 1; version <= 4; version++) {
            // Deleting first gives each version a new file, since the previous pass left an
            // upgraded database behind.
            context.deleteDatabase("DsrPlay");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("DsrPlay"), null);
            old.execSQL(EVENTS);
            old.execSQL(ENTRIES);
            old.execSQL("INSERT INTO events (eventID, eventType, trackID, userId) VALUES ('e1', 'start', 't1', 'u1')");
            if (TRACKS[version] != null) {
                old.execSQL(TRACKS[version]);
                old.execSQL(USER_TRACKS);
                // Version 2's table has no albumID column, so its insert leaves that column out.
                old.execSQL(version == 2 ? "INSERT INTO offlineTrack (trackID, state) VALUES ('t1', 'downloaded')"
                    : "INSERT INTO offlineTrack (trackID, albumID, state) VALUES ('t1', 'a1', 'downloaded')");
                // offlineTrackID 1 is the autoincrement id of the single track row just inserted.
                old.execSQL("INSERT INTO OfflineUserTrack (userID, offlineTrackID) VALUES ('u1', 1)");
            }
            // The stored version number decides which migrations the helper runs on open.
            old.setVersion(version);
            old.close();

            DsrDbHelper helper = openHelper();
            assertCurrentSchema(helper.getWritableDatabase());
            // The event row was written under the old userId column and must keep its user through
            // the upgrade.
            assertEquals("from " + version, "u1", helper.getEventsArray()[0].getUserId());
            // Version 3 started the offline tracks anew; later upgrades keep them, with a source id.
            TrackId t1 = new TrackId("t1", "a1");
            // No track may be found when upgrading from versions 1 and 2, and one must be found
            // from versions 3 and 4.
            assertEquals("from " + version, version >= 3, helper.findOfflineTrack(t1, "u1") != null);
            if (version >= 3) {
                assertNotNull(helper.findOfflineTrack(t1, "u1").getSourceId());
            }
            assertTrue("from " + version + ": " + migrationErrors(), migrationErrors().isEmpty());
            helper.close();
        }
    }

    private static DsrDbHelper openHelper() {
        ServiceContainer container = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        container.enable();
        return container.get(DsrDbProvider.class).getDb();
    }

    private static void assertCurrentSchema(SQLiteDatabase db) {
        assertEquals(5, db.getVersion());
        assertTrue(columns(db, "offlineTrack").containsAll(List.of("trackID", "albumID", "state", "createdAt", "sourceID", "id")));
        assertTrue(columns(db, "events").contains("userID"));
        assertTrue(columns(db, "OfflineUserTrack").containsAll(List.of("userID", "offlineTrackID")));
        assertTrue(columns(db, "entries").contains("entryID"));
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    private static List<String> migrationErrors() {
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any entry under these two tags counts as an error, whatever its level. Entries build
            // up within a test, so an error in an earlier pass also fails later ones.
            if (item.tag.equals("DsrDbBuilder") || item.tag.equals("dsr-db")) {
                errors.add(item.msg + " " + item.throwable);
            }
        }
        return errors;
    }
}
