/*
 * ORMLite entity for the entries table, recording one playback span of a track by a user: start
 * and end positions, the track length and whether the entry is closed. Each position is stored
 * twice, as the raw value and as a fraction of the track length. The constructor and the two
 * position setters compute those fractions. isValid reports whether both stored fractions are
 * finite numbers.
 */
package app.velveto.framework.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A playback log entry.
 *
 */
@DatabaseTable(tableName = "entries")
public class PlaybackLogEntry {

    public static final String TABLE_NAME = "entries";
    public static final String COLUMN_ENTRY_ID = "entryID";
    public static final String COLUMN_USER_ID = "userID";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_IS_CLOSED = "isClosed";

    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = COLUMN_ENTRY_ID)
    private String entryId;

    /**
     * No columnName is given, so ORMLite names this column after the field, as it does for trackId
     * and the position fields.
     */
    @DatabaseField
    private String serverEntryId;

    @DatabaseField(columnName = COLUMN_USER_ID)
    private String userId;

    @DatabaseField
    private String trackId;

    @DatabaseField(columnName = COLUMN_TIMESTAMP)
    private int timestamp;

    @DatabaseField
    private int startPosition;

    /**
     * A fraction of the track, not a value out of 100: a start of 45 in a track of length 180
     * stores 0.25.
     */
    @DatabaseField
    private double startPercentage;

    @DatabaseField
    private int endPosition;

    @DatabaseField
    private double endPercentage;

    @DatabaseField
    private int trackLength;

    @DatabaseField(columnName = COLUMN_IS_CLOSED)
    private boolean isClosed;

    /**
     * Default ORM lite constructor.
     */
    public PlaybackLogEntry() {

    }

    public PlaybackLogEntry(String entryId, String serverEntryId, String userId,
                            String trackId, int timestamp,
                            int startPosition, int endPosition,
                            int trackLength, boolean isClosed) {
        this.entryId = entryId;
        this.serverEntryId = serverEntryId;
        this.userId = userId;
        this.trackId = trackId;
        this.timestamp = timestamp;
        this.startPosition = startPosition;
        // Uses the trackLength argument, so the fractions are right even though the field itself
        // is assigned further down.
        this.startPercentage = calculatePercentage(startPosition, trackLength);
        this.endPosition = endPosition;
        this.endPercentage = calculatePercentage(endPosition, trackLength);
        this.trackLength = trackLength;
        this.isClosed = isClosed;
    }

    public double getEndPercentage() {
        return endPercentage;
    }

    /**
     * The int field is widened to long on return, while the setter still takes an int.
     */
    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
        this.endPercentage = calculatePercentage(endPosition, trackLength);
    }

    public String getEntryId() {
        return entryId;
    }

    public String getServerEntryId() {
        return serverEntryId;
    }

    public double getStartPercentage() {
        return startPercentage;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        this.startPercentage = calculatePercentage(startPosition, trackLength);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getTrackId() {
        return trackId;
    }

    public long getTrackLength() {
        return trackLength;
    }

    public void setTrackLength(int trackLength) {
        this.trackLength = trackLength;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void isClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    /**
     * With a length of 0, a non-zero position divides to Infinity and a zero position to NaN, so
     * either case makes the entry invalid.
     */
    public boolean isValid() {
        return Double.isFinite(startPercentage)
                && Double.isFinite(endPercentage);
    }

    /**
     * The cast forces floating-point division; integer division would give 0 for any position
     * shorter than the length.
     */
    private double calculatePercentage(int position, int length) {
        return position / (double) length;
    }
}
