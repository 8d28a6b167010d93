/*
 * Maps one playback log entry in the events table: the user and track it concerns, its type,
 * position, track length and integer timestamp. Mig01 creates the table from this class. alter()
 * starts a schema change on the same table, which Mig05 uses to rename the user column from
 * PREVIOUS_USER_ID to COLUMN_USER_ID.
 */
package app.velveto.modules.orm.entities;

import app.velveto.framework.dbutil.AlterTable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "events")
public class PlaybackLogEvent {
    public static final String TABLE_NAME = "events";

    public static final String COLUMN_EVENT_ID = "eventID";
    public static final String COLUMN_TIMESTAMP = "timeStamp";
    public static final String COLUMN_TRACK_ID = "trackID";
    public static final String COLUMN_USER_ID = "userID";

    /**
     * Name the user column had before Mig05; it differs from COLUMN_USER_ID only in letter case,
     * and is kept so the rename can name its source column.
     */
    public static final String PREVIOUS_USER_ID = "userId";

    /**
     * Returns an AlterTable for this table with no changes yet; callers chain a change such as
     * renameColumn on it, as Mig05 does, before handing it to DsrDbHelper.runRaw.
     */
    public static AlterTable alter() {
        return new AlterTable.Builder(TABLE_NAME).build();
    }

    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = COLUMN_EVENT_ID)
    private String eventId;

    /**
     * Without columnName, ORMLite uses the field name as the column name, here and for eventType
     * and trackLength.
     */
    @DatabaseField
    private int eventPosition;

    @DatabaseField
    private String eventType;

    @DatabaseField(columnName = COLUMN_TIMESTAMP)
    private int timestamp;

    @DatabaseField(columnName = COLUMN_TRACK_ID)
    private String trackId;

    @DatabaseField
    private int trackLength;

    @DatabaseField(columnName = COLUMN_USER_ID)
    private String userId;

    PlaybackLogEvent() {
        //For ORMLite
    }

    public PlaybackLogEvent(String eventId, int eventPosition, String eventType, int timestamp, String trackId, int trackLength, String userId) {
        this.eventId = eventId;
        this.eventPosition = eventPosition;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.trackId = trackId;
        this.trackLength = trackLength;
        this.userId = userId;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventPosition() {
        return eventPosition;
    }

    public void setEventPosition(int eventPosition) {
        this.eventPosition = eventPosition;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getTrackLength() {
        return trackLength;
    }

    public void setTrackLength(int trackLength) {
        this.trackLength = trackLength;
    }

    public String getUserId() {
        return userId;
    }

}
