/*
 * Maps DbConversationFlags objects to rows of one SQLite table through greenDAO's AbstractDao.
 * Writes go from the entity through bindValues into statement parameters 1 to 3. Reads go from a
 * cursor through readEntity, where offset+0, +1 and +2 hold id, conversation id and flags.
 * Properties, createTable, bindValues and both readEntity methods address columns only by
 * position, so they must keep one order. After an insert, updateKeyAfterInsert stores the new row
 * id in the entity.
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
 * DAO for table "CONVERSATION_FLAGS".
*/
public class DbConversationFlagsDao extends AbstractDao<DbConversationFlags, Long> {

    public static final String TABLENAME = "CONVERSATION_FLAGS";

    /**
     * Properties of entity DbConversationFlags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order of createTable; the true flag makes _id the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Flags = new Property(2, int.class, "flags", false, "FLAGS");
    }


    public DbConversationFlagsDao(DaoConfig config) {
        super(config);
    }
    
    public DbConversationFlagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite picks the row id when none
        // is bound and may reuse ids of deleted rows. FLAGS is NOT NULL, which the int field
        // always meets.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_FLAGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"FLAGS\" INTEGER NOT NULL );"); // 2: flags
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_FLAGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbConversationFlags entity) {
        // greenDAO reuses compiled statements, so clearing first resets every parameter to NULL.
        // Otherwise a null id or conversation id would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id stays NULL, and SQLite then assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        stmt.bindLong(3, entity.getFlags());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbConversationFlags entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        stmt.bindLong(3, entity.getFlags());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DbConversationFlags readEntity(Cursor cursor, int offset) {
        // isNull guards keep NULL columns as null fields. Flags is read directly because its
        // column is NOT NULL.
        DbConversationFlags entity = new DbConversationFlags( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
            cursor.getInt(offset + 2) // flags
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbConversationFlags entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFlags(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DbConversationFlags entity, long rowId) {
        // Writing rowId back makes getKey return it and hasKey true, so later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbConversationFlags entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbConversationFlags entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
