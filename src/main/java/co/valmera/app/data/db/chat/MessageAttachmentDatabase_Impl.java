/*
 * Backs a Room database holding one MessageAttachment table with id, message_id and local_path
 * columns. createOpenHelper wraps a delegate in a RoomOpenHelper. The delegate creates the table
 * on first open, drops it on destructive migration and checks its stored layout against the
 * expected one. It also forwards lifecycle events to any registered callbacks, and on open it
 * records the database and starts the invalidation tracker. clearAllTables empties the table and
 * compacts the file, while attachmentDao lazily builds one shared DAO.
 */
package co.valmera.app.data.db.chat;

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

public final class MessageAttachmentDatabase_Impl extends MessageAttachmentDatabase {
    /**
     * Set once under the lock in attachmentDao; volatile so a thread reading it outside the lock
     * sees a fully built DAO.
     */
    public volatile MessageAttachmentDao daoInstance;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version; the first string after the delegate is the same identity
        // hash that createAllTables writes into room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `MessageAttachment` (`id` INTEGER, `message_id` INTEGER, `local_path` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash; INSERT OR REPLACE keeps a single such row even
                // if this runs against an existing table.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dfc7226eca3bffdc04da00896055e562')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `MessageAttachment`");
                // mCallbacks is null when no callbacks were registered, so each forwarding loop
                // checks it first.
                if (MessageAttachmentDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageAttachmentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MessageAttachmentDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (MessageAttachmentDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageAttachmentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MessageAttachmentDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the tracker initialized before user callbacks run, so
                // the callbacks see a ready instance.
                MessageAttachmentDatabase_Impl.this.mDatabase = db;
                MessageAttachmentDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MessageAttachmentDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageAttachmentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MessageAttachmentDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before validation in onValidateSchema, so the layout check sees a prepared database.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected table layout with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
                // Arguments are name, type, not-null flag, primary-key position and default; id is
                // key position 1 and nullable, while the other columns use 0, meaning they are not
                // in the key.
                columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                columns.put("message_id", new TableInfo.Column("message_id", "INTEGER", false, 0, null, 1));
                columns.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("MessageAttachment", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "MessageAttachment");
                // Equality covers columns, foreign keys and indices, so any extra, missing or
                // retyped column fails the check.
                if (expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // The failure text carries both layouts, so a mismatch can be read straight from
                // it.
                return new RoomOpenHelper.ValidationResult(false, "MessageAttachment(co.valmera.app.data.db.chat.MessageAttachment).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
            }
        }, "dfc7226eca3bffdc04da00896055e562", "0530352fd01d122eb06a47d53a20c447");
        // The configuration carries the context, the database name and the RoomOpenHelper as
        // callback; the configured factory builds the real SQLite helper from it.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration helperConfiguration = builder.build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Deleting and vacuuming block on disk I/O, so this refuses to run on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls it back.
            super.beginTransaction();
            db.execSQL("DELETE FROM `MessageAttachment`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full checkpoint moves write-ahead log pages into the main file so VACUUM can
            // shrink it; the cursor is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views, so only changes to MessageAttachment
        // reach observers.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "MessageAttachment");
    }

    @Override
    public MessageAttachmentDao attachmentDao() {
        MessageAttachmentDao dao;
        // Fast path without locking once the DAO exists; the second check inside the lock stops
        // two racing threads from each building one.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new MessageAttachmentDao_Impl(this);
            }
            dao = this.daoInstance;
        }
        return dao;
    }
}
