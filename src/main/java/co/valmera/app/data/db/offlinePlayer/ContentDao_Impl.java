/*
 * Carries out ContentDao against the RoomDatabase passed in. The constructor builds one insertion
 * adapter: createQuery names the 22 columns, and bind fills the placeholders in that same order
 * from a ContentItem. insert runs the adapter inside a transaction. getContent runs a pooled
 * one-argument query and maps the first row through read. createQuery, bind and read must list the
 * same columns, so a new ContentItem field needs all three changed.
 */
package co.valmera.app.data.db.offlinePlayer;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The implementation of ContentDao over the ContentItem table, in the form Room's processor generates.
 */
public final class ContentDao_Impl implements ContentDao {
    /**
     * Both fields are set once in the constructor and shared by every call.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ContentItem> insertionAdapter;

    /**
     * Only stores the database and prepares the adapter; nothing runs against the database until
     * insert or getContent.
     */
    public ContentDao_Impl(RoomDatabase db) {
        this.db = db;
        // The placeholder number in each bind call is the column's position in createQuery, e.g.
        // 13 is availabilty and 22 is storage_used.
        this.insertionAdapter = new EntityInsertionAdapter<ContentItem>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ContentItem` (`id`, `status`, `content_name`, `content_des`, `video_id`, `course_id`, `type`, `path`, `is_synced`, `last_sync_time_stamp`, `last_access_stamp`, `created_at`, `availabilty`, `last_seek`, `video_count_available`, `video_max_count`, `video_duration_available`, `video_max_duration`, `total_duration`, `is_duration_restricted`, `is_count_restricted`, `storage_used`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContentItem value) {
                // Each boxed or String field is bound as NULL when it is null, because bindLong
                // and bindString take no null and unboxing a null Integer or Long would throw.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.status == null) {
                    stmt.bindNull(2);
                } else {
                    // Integer and Long fields both go through bindLong, which widens ints to
                    // SQLite's 64-bit integer.
                    stmt.bindLong(2, value.status);
                }
                if (value.contentName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.contentName);
                }
                if (value.contentDes == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.contentDes);
                }
                if (value.videoId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.videoId);
                }
                if (value.courseId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.courseId);
                }
                if (value.type == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.type);
                }
                if (value.path == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.path);
                }
                if (value.isSynced == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.isSynced);
                }
                if (value.lastSyncTimeStamp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.lastSyncTimeStamp);
                }
                if (value.lastAccessStamp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.lastAccessStamp);
                }
                if (value.createdAt == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.createdAt);
                }
                if (value.availabilty == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.availabilty);
                }
                if (value.lastSeek == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.lastSeek);
                }
                if (value.videoCountAvailable == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.videoCountAvailable);
                }
                if (value.videoMaxCount == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.videoMaxCount);
                }
                if (value.videoDurationAvailable == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.videoDurationAvailable);
                }
                if (value.videoMaxDuration == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.videoMaxDuration);
                }
                if (value.totalDuration == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.totalDuration);
                }
                if (value.isDurationRestricted == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, value.isDurationRestricted);
                }
                if (value.isCountRestricted == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.isCountRestricted);
                }
                // storageUsed is a primitive long, so it has no null branch and is always bound,
                // as 0 when never set.
                stmt.bindLong(22, value.storageUsed);
            }
        };
    }

    @Override
    public void insert(final ContentItem item) {
        // Fails fast when called inside a suspending transaction, since this call blocks.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // An exception here skips setTransactionSuccessful, so endTransaction rolls the write
            // back.
            insertionAdapter.insert(item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ContentItem getContent(final String id) {
        // The query comes from Room's pool with one argument slot; release in finally hands it
        // back after the cursor is closed.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ContentItem WHERE id = ?", 1);
        statement.bindString(1, id);
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            // id is the primary key, so there is at most one row; on an empty cursor moveToFirst
            // is false and the method returns null.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private static ContentItem read(Cursor cursor) {
        ContentItem item = new ContentItem();
        // Columns are found by name, and getColumnIndexOrThrow throws if the table lacks one.
        item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        // isNull comes before getInt or getLong because both return 0 for SQL NULL; the check
        // keeps a missing status apart from a stored 0.
        item.status = cursor.isNull(cursor.getColumnIndexOrThrow("status")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        // getString already returns null for a NULL column, so the String fields need no check.
        item.contentName = cursor.getString(cursor.getColumnIndexOrThrow("content_name"));
        item.contentDes = cursor.getString(cursor.getColumnIndexOrThrow("content_des"));
        item.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
        item.courseId = cursor.isNull(cursor.getColumnIndexOrThrow("course_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("course_id"));
        item.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        item.isSynced = cursor.isNull(cursor.getColumnIndexOrThrow("is_synced")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_synced"));
        item.lastSyncTimeStamp = cursor.getString(cursor.getColumnIndexOrThrow("last_sync_time_stamp"));
        item.lastAccessStamp = cursor.getString(cursor.getColumnIndexOrThrow("last_access_stamp"));
        item.createdAt = cursor.getString(cursor.getColumnIndexOrThrow("created_at"));
        item.availabilty = cursor.getString(cursor.getColumnIndexOrThrow("availabilty"));
        // lastSeek and the duration columns are read with getLong to match their Long fields; the
        // counts and flags use getInt.
        item.lastSeek = cursor.isNull(cursor.getColumnIndexOrThrow("last_seek")) ? null : cursor.getLong(cursor.getColumnIndexOrThrow("last_seek"));
        item.videoCountAvailable = cursor.isNull(cursor.getColumnIndexOrThrow("video_count_available")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("video_count_available"));
        item.videoMaxCount = cursor.isNull(cursor.getColumnIndexOrThrow("video_max_count")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("video_max_count"));
        item.videoDurationAvailable = cursor.isNull(cursor.getColumnIndexOrThrow("video_duration_available")) ? null : cursor.getLong(cursor.getColumnIndexOrThrow("video_duration_available"));
        item.videoMaxDuration = cursor.isNull(cursor.getColumnIndexOrThrow("video_max_duration")) ? null : cursor.getLong(cursor.getColumnIndexOrThrow("video_max_duration"));
        item.totalDuration = cursor.isNull(cursor.getColumnIndexOrThrow("total_duration")) ? null : cursor.getLong(cursor.getColumnIndexOrThrow("total_duration"));
        item.isDurationRestricted = cursor.isNull(cursor.getColumnIndexOrThrow("is_duration_restricted")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_duration_restricted"));
        item.isCountRestricted = cursor.isNull(cursor.getColumnIndexOrThrow("is_count_restricted")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_count_restricted"));
        // storage_used is read without isNull, so a NULL there becomes 0.
        item.storageUsed = cursor.getLong(cursor.getColumnIndexOrThrow("storage_used"));
        return item;
    }
}
