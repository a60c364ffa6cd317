package co.valmera.app.data.model.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import v.b.a.b;
import v.b.a.h.f;
import v.b.a.i.d;

/**
 * Registers the four chat DAOs and creates sessions over one database at SCHEMA_VERSION.
 */
public class DaoMaster extends b {

    /**
     * The version of the schema this DaoMaster supports.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Drops all tables
     * using the given db, optionally checking if these tables exist
     * using the IF EXISTS flag
     *
     * @param db       db
     * @param ifExists ifExists
     */
    public static void dropAllTables(v.b.a.h.a db, boolean ifExists) {
        // Tables are dropped in the same order they are created.
        DbMessageDao.dropTable(db, ifExists);
        DbParticipantDao.dropTable(db, ifExists);
        DbConversationFlagsDao.dropTable(db, ifExists);
        DbConversationDao.dropTable(db, ifExists);
    }

    /**
     * Creates all the tables
     * using the given db, optionally checking if these tables exist or not
     *
     * @param ifNotExists if Not Exists
     * @param db          db
     */
    public static void createAllTables(v.b.a.h.a db, boolean ifNotExists) {
        DbMessageDao.createTable(db, ifNotExists);
        DbParticipantDao.createTable(db, ifNotExists);
        DbConversationFlagsDao.createTable(db, ifNotExists);
        DbConversationDao.createTable(db, ifNotExists);
    }

    /**
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Uses DevOpenHelper, so opening a database with an older schema version drops every chat
        // table and its data.
        v.b.a.h.a db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }

    /**
     * Every DAO class must be registered here. DaoSession looks each one up in daoConfigMap and
     * clones it, so a missing entry fails with a NullPointerException.
     */
    public DaoMaster(v.b.a.h.a db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbMessageDao.class);
        registerDaoClass(DbParticipantDao.class);
        registerDaoClass(DbConversationFlagsDao.class);
        registerDaoClass(DbConversationDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form always uses identity scope d.Session.
        return new DaoSession(db, d.Session, daoConfigMap);
    }

    /**
     * @param type type
     */
    @Override
    public DaoSession newSession(d type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * OpenHelper that creates all tables when the database is created.
     */
    public abstract static class OpenHelper extends v.b.a.h.b {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(v.b.a.h.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false creates the tables without IF NOT EXISTS, so this expects a database
            // with none of them.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(v.b.a.h.a db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // With ifExists true, a missing table does not stop the upgrade; onCreate then
            // rebuilds the schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
