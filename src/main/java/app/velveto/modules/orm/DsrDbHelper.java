/*
 * Keeps offline-track bookkeeping and a playback log in one SQLite database through OrmLite, and
 * implements the OfflineLibraryDatabase operations. A track row can be linked to several users
 * through OfflineUserTrack rows. The user-scoped lookups by track id first resolve the track by
 * trackID and then check the user's link, and removal deletes the track only after its last link
 * is gone. The playback entry and event methods log and swallow SQLException, returning empty
 * arrays or null, while the offline-library methods let it reach the caller. DAOs fetched through
 * getDaoFor are cached per entity class until close, and schema creation and migration are handed
 * to the builder.
 */
package app.velveto.modules.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.util.TimeUtil;
import app.velveto.modules.orm.entities.OfflineUserTrack;
import app.velveto.modules.orm.entities.PlaybackLogEvent;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public class DsrDbHelper extends OrmLiteSqliteOpenHelper implements OfflineLibraryDatabase {
    /**
     * One DAO per entity class, filled lazily by getDaoFor and emptied by close; values are held
     * as Object and cast back on the way out.
     */
    private final Map<Class<?>, Object> daos;
    private final DsrDbBuilder dbBuilder;
    private final Logger logger;

    private static final String DB_NAME = "DsrPlay";

    public DsrDbHelper(Context context, DsrDbBuilder dbBuilder) {
        // A null cursor factory selects the default one, and the builder's version decides whether
        // SQLiteOpenHelper runs onCreate, onUpgrade or neither when the database is opened.
        super(context, DB_NAME, null, dbBuilder.getVersion());

        this.daos = new HashMap<>();
        this.logger = LogUtil.forTag("dsr-db");

        this.dbBuilder = dbBuilder;
    }

    /**
     * Returns the links that users other than userId hold to the track, or null when the track row
     * is missing or no other user holds it; removeOfflineTrack treats null the same as an empty
     * array.
     */
    private OfflineUserTrack[] findOfflineOtherUserTracks(TrackId trackId, String userId) throws SQLException {
        var offlineTrack = this.findOfflineTrack(trackId);
        if (offlineTrack == null) return null;

        var userTracks = getDao(OfflineUserTrack.class)
            .queryBuilder()
            .where()
            .eq("offlineTrackID", offlineTrack.getId())
            .and()
            .ne("userID", userId)
            .query();

        if (userTracks == null || userTracks.size() == 0) return null;

        return userTracks.toArray(new OfflineUserTrack[0]);
    }

    /**
     * Fetches all track rows whose trackID is among the given ids in one IN query and backfills
     * missing source ids; no ORDER BY is applied, so rows need not follow the order of trackIds,
     * and an empty match gives null rather than an empty array.
     */
    private OfflineTrack[] findOfflineTracks(TrackId[] trackIds) throws SQLException {
        var trackIdValues = Arrays.stream(trackIds).map(TrackId::getTrackId).toArray();

        var offlineTracks = getDaoFor(OfflineTrack.class)
            .queryBuilder()
            .where()
            .in("trackID", trackIdValues)
            .query();

        this.verifyOfflineTracksSourceId(offlineTracks);
        if (offlineTracks == null || offlineTracks.size() == 0) return null;

        return offlineTracks.toArray(new OfflineTrack[0]);
    }

    /**
     * Two-step lookup: resolve the shared track row by trackID, then this user's link to it; null
     * if either row is absent.
     */
    private OfflineUserTrack findOfflineUserTrack(TrackId trackId, String userId) throws SQLException {
        var offlineTrack = this.findOfflineTrack(trackId);
        if (offlineTrack == null) return null;

        return getDao(OfflineUserTrack.class)
            .queryBuilder()
            .where()
            .eq("offlineTrackID", offlineTrack.getId())
            .and()
            .eq("userID", userId)
            .queryForFirst();
    }

    /**
     * All of the user's entries with isClosed set; a query failure is logged and yields an empty
     * array, so callers see failure and no entries alike.
     */
    private PlaybackLogEntry[] getClosedEntries(String userId) {
        PlaybackLogEntry[] entries;
        try {
            var qb = getEntries().queryBuilder();
            qb.where()
                .eq("userID", userId)
                .and()
                .eq("isClosed", true);

            var stmt = qb.prepare();
            var results = getEntries().query(stmt);
            entries = results.toArray(new PlaybackLogEntry[0]);
        }
        catch (SQLException e) {
            this.logger.exception(e);
            entries = new PlaybackLogEntry[0];
        }

        return entries;
    }

    /**
     * Unchecked cast: the key type comes from the caller's inference, because the map stores
     * values as Object; a first call goes to OrmLite's getDao and its result is kept.
     */
    private <TEntity, TKey> Dao<TEntity, TKey> getDaoFor(Class<TEntity> targetClass) throws SQLException {
        if (this.daos.containsKey(targetClass)) return (Dao<TEntity, TKey>) this.daos.get(targetClass);

        Dao<TEntity, TKey> dao = getDao(targetClass);
        this.daos.put(targetClass, dao);

        return dao;
    }

    /**
     * Same as getClosedEntries without the isClosed filter.
     */
    private PlaybackLogEntry[] getEntryArray(String userId) {
        PlaybackLogEntry[] entries;
        try {
            var qb = getEntries().queryBuilder();
            qb.where().eq("userID", userId);

            var stmt = qb.prepare();
            var results = getEntries().query(stmt);
            entries = results.toArray(new PlaybackLogEntry[0]);
        }
        catch (SQLException e) {
            this.logger.exception(e);
            entries = new PlaybackLogEntry[0];
        }

        return entries;
    }

    /**
     * Turns the flags into state strings for IN queries, and the in-flight flag adds two states.
     * Example: (false, true, true, false) gives [pending, enqueued, in-progress], and all false
     * gives an empty array.
     */
    private String[] getOfflineStates(boolean includeSuccess, boolean includePending, boolean includeInFlight, boolean includeFailed) {
        var states = new ArrayList<String>();

        if (includeSuccess) { states.add("downloaded"); }
        if (includePending) { states.add("pending"); }
        if (includeInFlight) {
            states.add("enqueued");
            states.add("in-progress");
        }
        if (includeFailed) { states.add("failed"); }

        return states.toArray(new String[0]);
    }

    /**
     * Deletes entries whose timestamp is at or below the cutoff, so a row stamped exactly at it is
     * removed too.
     */
    public void cleanOldEntries(int timestamp) {
        try {
            var deleteBuilder = getEntries().deleteBuilder();
            deleteBuilder.where()
                .le("timestamp", timestamp);

            deleteBuilder.delete();
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    /**
     * Same inclusive cutoff for events, matched against the timeStamp column.
     */
    public void cleanUpEvents(int timestamp) {
        try {
            var deleteBuilder = getEvents().deleteBuilder();
            deleteBuilder.where()
                .le("timeStamp", timestamp);

            deleteBuilder.delete();
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    @Override
    public void close() {
        // The cache is cleared before the connection closes, so later getDaoFor calls go back to
        // getDao instead of reusing these instances.
        this.daos.clear();

        super.close();
    }

    /**
     * One UPDATE flips every open entry to closed; rows already closed are excluded by the where
     * clause.
     */
    public void closeAllEntries() {
        try {
            var updateBuilder = getEntries().updateBuilder();
            updateBuilder.updateColumnValue("isClosed", true);
            updateBuilder.where().eq("isClosed", false);

            getEntries().update(updateBuilder.prepare());
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    public void closeEntryById(String id, boolean skipThisOne) {
        // null is what getIdOfLastOpenEntry returns when there is no open entry or it fails, so
        // nothing is updated.
        if (id == null) return;
        try {
            var updateBuilder = getEntries().updateBuilder();
            updateBuilder.updateColumnValue("isClosed", true);

            // Either close every other open entry, or only the given one
            if (skipThisOne)
                updateBuilder.where().eq("isClosed", false).and().not().eq("entryID", id);
            else
                updateBuilder.where().eq("entryID", id);

            this.getEntries().update(updateBuilder.prepare());
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    public void deleteEntry(PlaybackLogEntry item) {
        try {
            this.getEntries().delete(item);
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    /**
     * Matches the entryID column instead of the DAO id, so a string id is enough; when no row
     * matches, nothing is deleted.
     */
    public void deleteEntry(String entryId) {
        try {
            var deleteBuilder = getEntries().deleteBuilder();
            deleteBuilder.where().eq("entryID", entryId);

            deleteBuilder.delete();
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    public void deleteEvent(PlaybackLogEvent item) {
        try {
            this.getEvents().delete(item);
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    /**
     * Same pattern as deleteEntry(String), matching the eventID column.
     */
    public void deleteEvent(String eventId) {
        try {
            var deleteBuilder = getEvents().deleteBuilder();
            deleteBuilder.where().eq("eventID", eventId);

            deleteBuilder.delete();
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    /**
     * First query takes track rows of any user in the chosen states, second takes this user's
     * links to those ids, newest createdAt first. Each link is mapped back to its track by id, so
     * the result keeps that newest-first order. Null when either query finds nothing.
     */
    @Override
    public OfflineTrack[] findFinishedTracks(String userId, boolean includeInFlight) throws SQLException {
        // With includeInFlight false the states are [downloaded]; with true they are [downloaded,
        // pending, enqueued, in-progress].
        var states = this.getOfflineStates(true, includeInFlight, includeInFlight, false);
        var matches = getDao(OfflineTrack.class)
            .queryBuilder()
            .where()
            .in("state", (Object[]) states)
            .query();

        if (matches == null || matches.size() == 0) return null;

        var ids = matches.stream().map(OfflineTrack::getId).toArray(Long[]::new);
        var userTracks = this.getDao(OfflineUserTrack.class)
            .queryBuilder()
            .orderBy("createdAt", false)
            .where()
            .in("offlineTrackID", (Object[]) ids)
            .and()
            .eq("userID", userId)
            .query();

        return userTracks == null || userTracks.size() == 0 ? null
            : userTracks.stream()
            .map(x -> matches.stream()
                .filter(y -> y.getId().equals(x.getOfflineTrackId()))
                .findFirst()
                .orElse(null))
            .filter(Objects::nonNull)
            .toArray(OfflineTrack[]::new);
    }

    /**
     * Pending tracks, plus enqueued and in-progress ones when useInFlight is set; limit(1) without
     * an ORDER BY, so any one matching row may come back, or null when none match.
     */
    @Override
    public OfflineTrack findFirstPendingTrack(boolean useInFlight) throws SQLException {
        var states = this.getOfflineStates(false, true, useInFlight, false);
        var offlineTracks = getDao(OfflineTrack.class)
            .queryBuilder()
            .limit(1L)
            .where()
            .in("state", (Object[]) states)
            .query();

        return offlineTracks.size() > 0 ? offlineTracks.get(0) : null;
    }

    /**
     * Looks up the single row for this trackID regardless of user and backfills its source id
     * before returning it; null when no row exists.
     */
    @Override
    public OfflineTrack findOfflineTrack(TrackId trackId) throws SQLException {
        var offlineTrack = this.getDaoFor(OfflineTrack.class)
            .queryBuilder()
            .where()
            .eq("trackID", trackId.getTrackId())
            .queryForFirst();
        this.verifyOfflineTrackSourceId(offlineTrack);

        return offlineTrack;
    }

    /**
     * A track row held only by other users also yields null here.
     */
    @Override
    public OfflineTrack findOfflineTrack(TrackId trackId, String userId) throws SQLException {
        var offlineTrack = this.findOfflineTrack(trackId);
        if (offlineTrack == null) return null;

        var userTrack = getDao(OfflineUserTrack.class)
            .queryBuilder()
            .where()
            .eq("offlineTrackID", offlineTrack.getId())
            .and()
            .eq("userID", userId)
            .queryForFirst();

        return userTrack == null ? null : offlineTrack;
    }

    /**
     * Narrows the tracks found by id to those this user has linked. Example: rows A, B and C are
     * found and the user links only B, so the result is [B]. Null when no track or no link is
     * found.
     */
    @Override
    public OfflineTrack[] findOfflineTracks(TrackId[] trackIds, String userId) throws SQLException {
        var offlineTracks = this.findOfflineTracks(trackIds);
        if (offlineTracks == null || offlineTracks.length == 0) return null;

        var idList = new ArrayList<Long>();
        for (var track : offlineTracks) { idList.add(track.getId()); }

        var dao = getDao(OfflineUserTrack.class);
        var userTracks = dao.queryBuilder()
            .where()
            .in("offlineTrackID", idList)
            .and()
            .eq("userID", userId)
            .query();

        if (userTracks == null || userTracks.size() == 0) return null;

        var userOfflineTrackIds = new ArrayList<Long>();
        for (var userTrack : userTracks) { userOfflineTrackIds.add(userTrack.getOfflineTrackId()); }

        var results = new ArrayList<OfflineTrack>();
        for (var track : offlineTracks) {
            if (userOfflineTrackIds.contains(track.getId())) results.add(track);
        }

        return results.toArray(new OfflineTrack[0]);
    }

    /**
     * Pending and in-flight tracks of all users, plus failed ones when includeFailed is set; an
     * empty match gives an empty array, unlike the null from findFinishedTracks.
     */
    @Override
    public OfflineTrack[] findUnfinishedTracks(boolean includeFailed) throws SQLException {
        var states = this.getOfflineStates(false, true, true, includeFailed);
        var matches = getDao(OfflineTrack.class)
            .queryBuilder()
            .where()
            .in("state", (Object[]) states)
            .query();

        return matches.toArray(new OfflineTrack[0]);
    }

    public Dao<PlaybackLogEntry, Long> getEntries() throws SQLException {
        return getDaoFor(PlaybackLogEntry.class);
    }

    /**
     * Entries of every user; failure is logged and gives an empty array.
     */
    public PlaybackLogEntry[] getEntriesArray() {
        try {
            return getEntries().queryForAll().toArray(new PlaybackLogEntry[0]);
        }
        catch (SQLException e) {
            this.logger.exception(e);
            return new PlaybackLogEntry[0];
        }
    }

    public Dao<PlaybackLogEvent, Long> getEvents() throws SQLException {
        return getDaoFor(PlaybackLogEvent.class);
    }

    public PlaybackLogEvent[] getEventsArray() {
        try {
            return getEvents().queryForAll().toArray(new PlaybackLogEvent[0]);
        }
        catch (SQLException e) {
            this.logger.exception(e);
            return new PlaybackLogEvent[0];
        }
    }

    /**
     * In SQLite a bare column next to MAX() takes its value from the row holding the maximum, so
     * entryId comes from the newest open entry. Returns null when there is none or on failure.
     */
    public String getIdOfLastOpenEntry() {
        try {
            var raw = "select entryId From (select Max(timestamp), entryId From Entries where isClosed = 0)";
            return getEntries().queryRaw(raw).getFirstResult()[0];
        }
        catch (SQLException e) {
            this.logger.exception(e);
            return null;
        }
    }

    /**
     * Wraps the first open entry the query yields; empty when none is open or the query fails.
     */
    public Optional<PlaybackLogEntry> getLastOpenEntry() {
        PlaybackLogEntry[] entries;
        try {
            var qb = getEntries().queryBuilder();
            qb.where().eq("isClosed", false);

            var stmt = qb.prepare();
            var results = getEntries().query(stmt);
            entries = new PlaybackLogEntry[results.size()];
            entries = results.toArray(entries);
        }
        catch (SQLException e) {
            this.logger.exception(e);
            entries = new PlaybackLogEntry[0];
        }

        return entries.length > 0 ? Optional.ofNullable(entries[0]) : Optional.empty();
    }

    /**
     * Album ids of the user's downloaded tracks, kept only for tracks in trackIds unless trackIds
     * is null. Nulls are dropped and distinct keeps first occurrences, so order follows
     * findFinishedTracks. Example: t1 in album a, t2 in a and t3 with no album, with null
     * trackIds, give [a]. Never returns null.
     */
    @Override
    public String[] getOfflineAlbumIds(String userId, String[] trackIds) throws SQLException {
        var offlineTracks = this.findFinishedTracks(userId, false);
        if (offlineTracks == null) return new String[0];

        return Arrays.stream(offlineTracks)
            .filter(x -> trackIds == null || Arrays.asList(trackIds).contains(x.getTrackId()))
            .map(OfflineTrack::getAlbumId)
            .filter(Objects::nonNull)
            .distinct()
            .toArray(String[]::new);
    }

    /**
     * Chooses between all of the user's entries and only the closed ones.
     */
    public PlaybackLogEntry[] getUserSpecificEntriesArray(String userId, boolean onlyClosedEntries) {
        if (!onlyClosedEntries) return this.getEntryArray(userId);
        return this.getClosedEntries(userId);
    }

    /**
     * Repeat calls add no duplicates: an existing track row is reused, or a new one is created as
     * pending with the current Unix time and a random source id, and the user's link is added only
     * if absent. A new link copies the track row's createdAt, so a second user's link carries the
     * first creation time.
     */
    @Override
    public OfflineTrack insertOfflineTrack(TrackId trackId, String userId) throws SQLException {
        var offlineTrack = this.findOfflineTrack(trackId);
        if (offlineTrack == null) {
            offlineTrack = new OfflineTrack(
                trackId, "pending", TimeUtil.getCurrentUnixTimestamp(), UUID.randomUUID().toString());
            this.getDaoFor(OfflineTrack.class).create(offlineTrack);
        }

        var dao = this.getDaoFor(OfflineUserTrack.class);
        var userTrack = dao.queryBuilder()
            .where()
            .eq("offlineTrackID", offlineTrack.getId())
            .and()
            .eq("userID", userId)
            .queryForFirst();
        if (userTrack == null) {
            dao.create(new OfflineUserTrack(userId, offlineTrack.getId(), offlineTrack.getCreatedAt()));
        }

        return offlineTrack;
    }

    /**
     * Schema creation is delegated to the builder; a false result is only logged as a warning and
     * no exception is raised.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        var success = this.dbBuilder.tryCreate(database, connectionSource);
        if (!success) this.logger.warning("Unable to access the database.");
    }

    /**
     * Migration from oldVersion to newVersion is delegated likewise, with failure only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        var success = this.dbBuilder.tryUpgrade(database, connectionSource, oldVersion, newVersion);
        if (!success) this.logger.warning("Unable to migrate database.");
    }

    public void recordEntry(PlaybackLogEntry item) {
        try {
            getEntries().create(item);
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    public void recordEvent(PlaybackLogEvent item) {
        try {
            getEvents().create(item);
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    /**
     * This user's link is deleted before the other-user check, so that check sees only the
     * remaining links; a missing link or track simply skips its delete.
     */
    @Override
    public void removeOfflineTrack(TrackId trackId, String userId) throws SQLException {
        var userTrack = this.findOfflineUserTrack(trackId, userId);
        if (userTrack != null) getDaoFor(OfflineUserTrack.class).delete(userTrack);

        // The track itself is only removed once no other user keeps it offline
        var otherUserTracks = this.findOfflineOtherUserTracks(trackId, userId);
        if (otherUserTracks == null || otherUserTracks.length == 0) {
            var offlineTrack = this.findOfflineTrack(trackId);
            if (offlineTrack != null) getDaoFor(OfflineTrack.class).delete(offlineTrack);
        }
    }

    /**
     * Runs the SQL through the DAO cached for clazz; the class only picks which DAO executes it.
     */
    public <TEntity> void runRaw(String raw, Class<TEntity> clazz) throws SQLException {
        getDaoFor(clazz).executeRaw(raw);
    }

    /**
     * One UPDATE sets state on every row whose trackID is listed, for all users of that track at
     * once; ids with no row change nothing.
     */
    @Override
    public void setOfflineTrackStatus(TrackId[] trackIds, String status) throws SQLException {
        var updateBuilder = this.<OfflineTrack, Long>getDaoFor(OfflineTrack.class)
            .updateBuilder()
            .updateColumnValue("state", status);
        var where = updateBuilder.where();
        where.in("trackID", Arrays.stream(trackIds).map(TrackId::getTrackId).toArray());

        updateBuilder.update();
    }

    public void updateEntry(PlaybackLogEntry item) {
        try {
            getEntries().update(item);
        }
        catch (SQLException e) {
            this.logger.exception(e);
        }
    }

    /**
     * Gives a track with a null or empty sourceId a random UUID and saves it; if the save fails,
     * the object keeps the new id in memory while the row keeps its old value.
     */
    public void verifyOfflineTrackSourceId(OfflineTrack offlineTrack) {
        if (offlineTrack != null && (offlineTrack.getSourceId() == null || offlineTrack.getSourceId().isEmpty())) {
            try {
                offlineTrack.setSourceId(UUID.randomUUID().toString());
                this.<OfflineTrack, Long>getDaoFor(OfflineTrack.class).update(offlineTrack);
            }
            catch (SQLException e) {
                this.logger.exception(e);
            }
        }
    }

    /**
     * Applies the single-track check to each row, each repair being its own UPDATE.
     */
    public void verifyOfflineTracksSourceId(List<OfflineTrack> offlineTracks) {
        for (OfflineTrack track : offlineTracks) {
            this.verifyOfflineTrackSourceId(track);
        }
    }
}
