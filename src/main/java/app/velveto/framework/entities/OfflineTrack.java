/*
 * ORMLite entity for the offlineTrack table, holding one row per track download with its album,
 * source, creation time and a free-form state string. The public constructor takes a TrackId and
 * copies its track and album ids into separate columns. ORMLite uses the package-private no-arg
 * constructor when it reads rows and fills the generated id itself. The column-name constants feed
 * both the field annotations and the static alter helper, so queries can name columns without
 * repeating strings.
 */
package app.velveto.framework.entities;

import app.velveto.framework.dbutil.AlterTable;
import app.velveto.framework.model.TrackId;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A download identification, to track the download state of offline tracks.
 *
 */
@DatabaseTable(tableName = "offlineTrack")
public class OfflineTrack {

    /**
     * Must match the tableName in the DatabaseTable annotation, since alter() builds on this
     * constant rather than on the annotation.
     */
    public static final String TABLE_NAME = "offlineTrack";
    public static final String COLUMN_ALBUM_ID = "albumID";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_SOURCE_ID = "sourceID";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_TRACK_ID = "trackID";

    /**
     * The state column is a plain string; nothing here limits it to these values, so setState
     * accepts any text.
     */
    public static final String STATE_DOWNLOADED = "downloaded";
    public static final String STATE_ENQUEUED = "enqueued";
    public static final String STATE_FAILED = "failed";
    public static final String STATE_IN_PROGRESS = "in-progress";
    public static final String STATE_PENDING = "pending";
    public static final String STATE_UNKNOWN = "unknown";

    /**
     * Generate an alter task for this table, for quick reference.
     * @return AlterTable component
     */
    public static AlterTable alter() {
        // Only the table name is given to the builder, so callers get a bare alter task with no
        // columns set.
        return new AlterTable.Builder(TABLE_NAME).build();
    }

    @DatabaseField(columnName = COLUMN_TRACK_ID)
    private String trackId;

    @DatabaseField(columnName = COLUMN_ALBUM_ID)
    private String albumId;

    @DatabaseField(columnName = COLUMN_STATE)
    private String state;

    @DatabaseField(columnName = COLUMN_CREATED_AT)
    private int createdAt;

    @DatabaseField(columnName = COLUMN_SOURCE_ID)
    private String sourceId;

    /**
     * ORMLite constructor.
     */
    OfflineTrack() { }

    /**
     * trackId must not be null, because both the track id and the album id are read from it.
     */
    public OfflineTrack(TrackId trackId, String state, int createdAt, String sourceId) {
        this.trackId = trackId.getTrackId();
        this.albumId = trackId.getAlbumId();
        this.state = state;
        this.createdAt = createdAt;
        this.sourceId = sourceId;
    }

    /**
     * ORMLite id.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
