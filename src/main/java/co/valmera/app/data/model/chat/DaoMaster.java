package co.valmera.app.data.model.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Registers the four chat DAOs and creates sessions over one database at SCHEMA_VERSION.
 */
public class DaoMaster extends AbstractDaoMaster {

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
    public static void dropAllTables(Database db, boolean ifExists) {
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
    public static void createAllTables(Database db, boolean ifNotExists) {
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
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO class must be registered here. DaoSession looks each one up in daoConfigMap and
     * clones it, so a missing entry fails with a NullPointerException.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbMessageDao.class);
        registerDaoClass(DbParticipantDao.class);
        registerDaoClass(DbConversationFlagsDao.class);
        registerDaoClass(DbConversationDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form always uses identity scope IdentityScopeType.Session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * @param type type
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * OpenHelper that creates all tables when the database is created.
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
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
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // With ifExists true, a missing table does not stop the upgrade; onCreate then
            // rebuilds the schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
