/*
 * greenDAO data-access object for the CONVERSATIONS table, mapping DbConversation rows keyed by a
 * Long auto-increment id. Properties fixes each column's position n: bindValues binds it at
 * parameter n+1, and readEntity reads it at cursor offset + n. The order in Properties,
 * createTable, both bindValues overloads and both readEntity forms must therefore stay aligned.
 * After an insert, updateKeyAfterInsert writes the new row id back into the entity.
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
 * DAO for table "CONVERSATIONS".
*/
public class DbConversationDao extends AbstractDao<DbConversation, Long> {

    public static final String TABLENAME = "CONVERSATIONS";

    /**
     * Properties of entity DbConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key (the fourth argument is true), and its column is
         * named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ConversationType = new Property(2, int.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property ConversationName = new Property(3, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property ConversationImgUrl = new Property(4, String.class, "conversationImgUrl", false, "CONVERSATION_IMG_URL");
        public final static Property ReplyStatus = new Property(5, int.class, "replyStatus", false, "REPLY_STATUS");
    }


    public DbConversationDao(DaoConfig config) {
        super(config);
    }
    
    public DbConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it, a
        // second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two int-backed columns are NOT NULL, matching their primitive getters, which are
        // always bound; the String columns allow NULL because their fields may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATIONS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"CONVERSATION_TYPE\" INTEGER NOT NULL ," + // 2: conversationType
                "\"CONVERSATION_NAME\" TEXT," + // 3: conversationName
                "\"CONVERSATION_IMG_URL\" TEXT," + // 4: conversationImgUrl
                "\"REPLY_STATUS\" INTEGER NOT NULL );"); // 5: replyStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DaoMaster's upgrade path passes true here, so dropping a table that was never created
        // does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATIONS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, DbConversation entity) {
        // greenDAO reuses compiled statements, so parameters left over from the previous entity
        // are cleared first. Without this, a null field would keep the last row's value: for
        // example, a name of "Math" would carry over to a following entity whose name is null,
        // instead of that entity's name being stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next auto-increment value on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        // conversationType and replyStatus are primitives, so they are bound unconditionally.
        stmt.bindLong(3, entity.getConversationType());
 
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(4, conversationName);
        }
 
        String conversationImgUrl = entity.getConversationImgUrl();
        if (conversationImgUrl != null) {
            stmt.bindString(5, conversationImgUrl);
        }
        stmt.bindLong(6, entity.getReplyStatus());
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, DbConversation entity) {
        // Performs the same binding as the DatabaseStatement overload, but for a raw
        // SQLiteStatement; any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        stmt.bindLong(3, entity.getConversationType());
 
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(4, conversationName);
        }
 
        String conversationImgUrl = entity.getConversationImgUrl();
        if (conversationImgUrl != null) {
            stmt.bindString(5, conversationImgUrl);
        }
        stmt.bindLong(6, entity.getReplyStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so that a NULL _id comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbConversation readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 3,
        // conversationId is read from column 4 and replyStatus from column 8.
        DbConversation entity = new DbConversation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
            cursor.getInt(offset + 2), // conversationType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // conversationName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // conversationImgUrl
            cursor.getInt(offset + 5) // replyStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbConversation entity, int offset) {
        // Refreshes an existing entity in place, field by field, using the same column order as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationType(cursor.getInt(offset + 2));
        entity.setConversationName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversationImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReplyStatus(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(DbConversation entity, long rowId) {
        // On this table rowId equals the _id value, because an INTEGER PRIMARY KEY column is
        // SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbConversation entity) {
        // Accepts a null entity and returns null, whereas hasKey requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DbConversation entity) {
        // True whenever an id is set, whether it came from a load, an insert or the caller.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Lets greenDAO run update operations on DbConversation entities.
        return true;
    }
    
}
