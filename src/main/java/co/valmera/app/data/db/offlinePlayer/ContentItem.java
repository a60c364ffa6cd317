/*
 * A Room entity whose public fields map onto the ContentItem table's columns by the names in
 * @ColumnInfo; ContentDao_Impl binds and reads them by those names. Only id and storageUsed cannot
 * be null in the table. Every other field is boxed or a String, so a missing value stays null
 * rather than 0.
 */
package co.valmera.app.data.db.offlinePlayer;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A piece of offline content (a downloaded video) and its playback limits.
 */
@Entity
public class ContentItem {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id;

    @ColumnInfo(name = "status")
    public Integer status;

    @ColumnInfo(name = "content_name")
    public String contentName;

    @ColumnInfo(name = "content_des")
    public String contentDes;

    @ColumnInfo(name = "video_id")
    public String videoId;

    @ColumnInfo(name = "course_id")
    public Integer courseId;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "path")
    public String path;

    @ColumnInfo(name = "is_synced")
    public Integer isSynced;

    @ColumnInfo(name = "last_sync_time_stamp")
    public String lastSyncTimeStamp;

    @ColumnInfo(name = "last_access_stamp")
    public String lastAccessStamp;

    @ColumnInfo(name = "created_at")
    public String createdAt;

    @ColumnInfo(name = "availabilty")
    public String availabilty;

    /**
     * Long rather than long, so a seek that was never set is stored as NULL, not 0.
     */
    @ColumnInfo(name = "last_seek")
    public Long lastSeek;

    @ColumnInfo(name = "video_count_available")
    public Integer videoCountAvailable;

    @ColumnInfo(name = "video_max_count")
    public Integer videoMaxCount;

    @ColumnInfo(name = "video_duration_available")
    public Long videoDurationAvailable;

    @ColumnInfo(name = "video_max_duration")
    public Long videoMaxDuration;

    @ColumnInfo(name = "total_duration")
    public Long totalDuration;

    @ColumnInfo(name = "is_duration_restricted")
    public Integer isDurationRestricted;

    @ColumnInfo(name = "is_count_restricted")
    public Integer isCountRestricted;

    /**
     * Being primitive, the column is NOT NULL, and a new item starts at 0.
     */
    @ColumnInfo(name = "storage_used")
    public long storageUsed;
}
