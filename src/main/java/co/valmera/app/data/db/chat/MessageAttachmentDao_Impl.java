/*
 * Carries out MessageAttachmentDao against the RoomDatabase it is built with. The constructor
 * prepares one insertion adapter whose SQL and bind order must match column for column. insert
 * runs that adapter inside a transaction, and getAttachments runs a pooled query, turning each
 * cursor row into a MessageAttachment through read. Both calls are blocking.
 */
package co.valmera.app.data.db.chat;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of MessageAttachmentDao over the MessageAttachment table, in the form Room's processor generates.
 */
public final class MessageAttachmentDao_Impl implements MessageAttachmentDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<MessageAttachment> insertionAdapter;

    public MessageAttachmentDao_Impl(RoomDatabase db) {
        this.db = db;
        // Bind indexes 1 to 3 follow the column order in createQuery; adding a column means
        // changing both, or values land in the wrong column.
        this.insertionAdapter = new EntityInsertionAdapter<MessageAttachment>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `MessageAttachment` (`id`, `message_id`, `local_path`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageAttachment value) {
                // Null fields are bound as SQL NULL, since bindLong would fail unboxing a null
                // Integer.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.messageId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.messageId);
                }
                if (value.localPath == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.localPath);
                }
            }
        };
    }

    @Override
    public void insert(final MessageAttachment attachment) {
        db.assertNotSuspendingTransaction();
        // setTransactionSuccessful comes after the insert, so an exception leaves the transaction
        // unmarked and endTransaction rolls it back.
        db.beginTransaction();
        try {
            insertionAdapter.insert(attachment);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<MessageAttachment> getAttachments(final int messageId) {
        // acquire takes a query object from Room's pool; release in finally returns it after the
        // cursor is closed.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM MessageAttachment WHERE message_id = ?", 1);
        statement.bindLong(1, messageId);
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            // getCount only sizes the list; with no rows the result is an empty list, never null.
            List<MessageAttachment> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private static MessageAttachment read(Cursor cursor) {
        MessageAttachment item = new MessageAttachment();
        // isNull is checked first because getInt yields 0 for a NULL column, which would turn a
        // missing id into 0.
        item.id = cursor.isNull(cursor.getColumnIndexOrThrow("id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        item.messageId = cursor.isNull(cursor.getColumnIndexOrThrow("message_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("message_id"));
        item.localPath = cursor.getString(cursor.getColumnIndexOrThrow("local_path"));
        return item;
    }
}
