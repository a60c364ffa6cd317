/*
 * Backs a Room database holding one ContentItem table of 22 columns, keyed by a text id.
 * createOpenHelper hands a delegate to RoomOpenHelper. The delegate creates the table and the
 * identity row on first open and drops the table on destructive migration. It also validates the
 * stored layout column by column and relays create, open and destructive-migration events to
 * registered callbacks. On open, the database reference is stored and the invalidation tracker
 * starts watching ContentItem. contentDao returns one lazily built ContentDao_Impl shared by all
 * callers, and clearAllTables deletes every row before checkpointing and vacuuming the file.
 */
package co.valmera.app.data.db.offlinePlayer;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class ContentDatabase_Impl extends ContentDatabase {
    /**
     * Volatile so the reference published inside contentDao's lock is seen fully constructed by
     * threads that read it without locking.
     */
    public volatile ContentDao daoInstance;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is the schema version; the first hash string passed after the delegate matches
        // the one stored in room_master_table by createAllTables.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Only id (TEXT, the primary key) and storage_used are NOT NULL; the other 20
                // columns accept null, and this must stay in step with the notNull flags in
                // onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ContentItem` (`id` TEXT NOT NULL, `status` INTEGER, `content_name` TEXT, `content_des` TEXT, `video_id` TEXT, `course_id` INTEGER, `type` TEXT, `path` TEXT, `is_synced` INTEGER, `last_sync_time_stamp` TEXT, `last_access_stamp` TEXT, `created_at` TEXT, `availabilty` TEXT, `last_seek` INTEGER, `video_count_available` INTEGER, `video_max_count` INTEGER, `video_duration_available` INTEGER, `video_max_duration` INTEGER, `total_duration` INTEGER, `is_duration_restricted` INTEGER, `is_count_restricted` INTEGER, `storage_used` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, however
                // often this runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c31a3c81a3ba1d81d00cea9efe2f22c7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ContentItem`");
                // No callback list means nothing to notify, so the null check guards the loop
                // rather than failing.
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ContentDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ContentDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Storing the database before initializing the tracker and running callbacks means
                // both work against this opened instance.
                ContentDatabase_Impl.this.mDatabase = db;
                ContentDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ContentDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before validation in onValidateSchema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected table layout with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // A capacity of 22 fits the 22 columns put below without the map resizing.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(22);
                // The third argument is the not-null flag and the fourth the primary-key position:
                // id is not-null and position 1, and every other column has position 0.
                columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columns.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
                columns.put("content_name", new TableInfo.Column("content_name", "TEXT", false, 0, null, 1));
                columns.put("content_des", new TableInfo.Column("content_des", "TEXT", false, 0, null, 1));
                columns.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0, null, 1));
                columns.put("course_id", new TableInfo.Column("course_id", "INTEGER", false, 0, null, 1));
                columns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                columns.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                columns.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", false, 0, null, 1));
                columns.put("last_sync_time_stamp", new TableInfo.Column("last_sync_time_stamp", "TEXT", false, 0, null, 1));
                columns.put("last_access_stamp", new TableInfo.Column("last_access_stamp", "TEXT", false, 0, null, 1));
                columns.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
                // Column name used exactly as in the CREATE statement; a spelling change in either
                // place makes validation fail.
                columns.put("availabilty", new TableInfo.Column("availabilty", "TEXT", false, 0, null, 1));
                columns.put("last_seek", new TableInfo.Column("last_seek", "INTEGER", false, 0, null, 1));
                columns.put("video_count_available", new TableInfo.Column("video_count_available", "INTEGER", false, 0, null, 1));
                columns.put("video_max_count", new TableInfo.Column("video_max_count", "INTEGER", false, 0, null, 1));
                columns.put("video_duration_available", new TableInfo.Column("video_duration_available", "INTEGER", false, 0, null, 1));
                columns.put("video_max_duration", new TableInfo.Column("video_max_duration", "INTEGER", false, 0, null, 1));
                columns.put("total_duration", new TableInfo.Column("total_duration", "INTEGER", false, 0, null, 1));
                columns.put("is_duration_restricted", new TableInfo.Column("is_duration_restricted", "INTEGER", false, 0, null, 1));
                columns.put("is_count_restricted", new TableInfo.Column("is_count_restricted", "INTEGER", false, 0, null, 1));
                // storage_used is the second not-null column; a stored table lacking that
                // constraint fails the comparison.
                columns.put("storage_used", new TableInfo.Column("storage_used", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("ContentItem", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "ContentItem");
                // The comparison includes foreign keys and indices, both empty here, so adding an
                // index to the stored table alone would also fail it.
                if (expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Returns both layouts in the message so a mismatch can be diagnosed from the
                // text.
                return new RoomOpenHelper.ValidationResult(false, "ContentItem(co.valmera.app.data.db.offlinePlayer.ContentItem).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
            }
        }, "c31a3c81a3ba1d81d00cea9efe2f22c7", "a8d4656929e501ea095ecd2176d84a61");
        // The builder takes the context, the database name and the RoomOpenHelper as callback, and
        // the configured factory turns it into the SQLite helper Room uses.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration helperConfiguration = builder.build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Blocking disk work, so calling this from the main thread is rejected.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction; if it throws, the success mark is skipped and
            // endTransaction rolls it back.
            super.beginTransaction();
            db.execSQL("DELETE FROM `ContentItem`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint flushes the write-ahead log into the database file, and the cursor is
            // closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller still holds
            // one open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views; the tracker reports changes to ContentItem only.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "ContentItem");
    }

    @Override
    public ContentDao contentDao() {
        ContentDao dao;
        // Lock-free return once the DAO exists; the repeated null check under the lock stops two
        // racing threads from each creating an instance.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new ContentDao_Impl(this);
            }
            dao = this.daoInstance;
        }
        return dao;
    }
}
