/*
 * Maps one ORMLite row linking a user ID to an offline track ID, with an integer creation time.
 * Mig02 and Mig03 create its table from this class through TableUtils. The COLUMN_ constants give
 * the column names so that queries can refer to them.
 */
package app.velveto.modules.orm.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "offlineusertrack")
public class OfflineUserTrack {
    public static final String TABLE_NAME = "OfflineUserTrack";
    public static final String COLUMN_OFFLINE_TRACK_ID = "offlineTrackID";
    public static final String COLUMN_USER_ID = "userID";
    public static final String COLUMN_CREATED_AT = "createdAt";

    /**
     * Left null by the public constructor; ORMLite fills it with the generated key once the row is
     * created.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = COLUMN_USER_ID)
    private String userId;

    @DatabaseField(columnName = COLUMN_OFFLINE_TRACK_ID)
    private Long offlineTrackId;

    /**
     * Has no accessor here, so it is set only by the public constructor or when ORMLite loads a
     * row.
     */
    @DatabaseField(columnName = COLUMN_CREATED_AT)
    private int createdAt;

    public OfflineUserTrack(String userId, Long offlineTrackId, int createdAt) {
        this.userId = userId;
        this.offlineTrackId = offlineTrackId;
        this.createdAt = createdAt;
    }

    OfflineUserTrack(){
        //For ORMLite
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOfflineTrackId() {
        return offlineTrackId;
    }

    public void setOfflineTrackId(Long offlineTrackId) {
        this.offlineTrackId = offlineTrackId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
