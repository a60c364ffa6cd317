/*
 * Maps DbMessage objects to rows of a six-column SQLite table through greenDAO's AbstractDao.
 * bindValues puts the fields into statement parameters 1 to 6, and readEntity takes them back from
 * columns offset+0 to offset+5. Properties, createTable and these methods address columns only by
 * position, so all must keep one order. After an insert, updateKeyAfterInsert copies the new row
 * id into the entity, which from then on makes hasKey true.
 */
package co.valmera.app.data.model.chat;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGES".
*/
public class DbMessageDao extends AbstractDao<DbMessage, Long> {

    public static final String TABLENAME = "MESSAGES";

    /**
     * Properties of entity DbMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 follow the column order of createTable; only Id, on the _id column, is
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, int.class, "messageId", false, "MESSAGE_ID");
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property SenderId = new Property(3, int.class, "senderId", false, "SENDER_ID");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property MessageCreatedAt = new Property(5, String.class, "messageCreatedAt", false, "MESSAGE_CREATED_AT");
    }


    public DbMessageDao(DaoConfig config) {
        super(config);
    }
    
    public DbMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite gives each new row a larger id and never reuses one from a
        // deleted message. MESSAGE_ID and SENDER_ID are NOT NULL, which the int fields always
        // meet, while the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 1: messageId
                "\"CONVERSATION_ID\" TEXT," + // 2: conversationId
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 3: senderId
                "\"MESSAGE\" TEXT," + // 4: message
                "\"MESSAGE_CREATED_AT\" TEXT);"); // 5: messageCreatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbMessage entity) {
        // greenDAO reuses compiled statements, so clearing first sets every parameter to NULL. A
        // null text field or id then stays NULL instead of carrying the previous message's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound, _id is NULL and SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Int fields are bound without a check since a primitive can't be null; a messageId never
        // set is written as 0.
        stmt.bindLong(2, entity.getMessageId());
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }
        stmt.bindLong(4, entity.getSenderId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String messageCreatedAt = entity.getMessageCreatedAt();
        if (messageCreatedAt != null) {
            stmt.bindString(6, messageCreatedAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbMessage entity) {
        // Same binding for the platform SQLiteStatement. Both overloads must change together, or
        // rows written through one path would differ from the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMessageId());
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }
        stmt.bindLong(4, entity.getSenderId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String messageCreatedAt = entity.getMessageCreatedAt();
        if (messageCreatedAt != null) {
            stmt.bindString(6, messageCreatedAt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DbMessage readEntity(Cursor cursor, int offset) {
        // isNull guards keep NULL columns as null fields, which a primitive getLong result could
        // not express. messageId and senderId are read directly because their columns are NOT
        // NULL.
        DbMessage entity = new DbMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // conversationId
            cursor.getInt(offset + 3), // senderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // messageCreatedAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbMessage entity, int offset) {
        // Refills an existing entity in place with the same offsets as above; offset is where this
        // entity's first column sits in the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.getInt(offset + 1));
        entity.setConversationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSenderId(cursor.getInt(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageCreatedAt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DbMessage entity, long rowId) {
        // Writing rowId back makes getKey return it, so later updates and deletes of this message
        // find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
