/*
 * greenDAO session that owns one DAO for each of the four chat tables. The constructor clones each
 * DAO's config from the map that DaoMaster builds, gives the clone its own identity scope, builds
 * the DAO on that clone and registers the DAO under its entity class.
 */
package co.valmera.app.data.model.chat;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig dbMessageDaoConfig;
    public final DaoConfig dbParticipantDaoConfig;
    public final DaoConfig dbConversationFlagsDaoConfig;
    public final DaoConfig dbConversationDaoConfig;

    public final DbMessageDao dbMessageDao;
    public final DbParticipantDao dbParticipantDao;
    public final DbConversationFlagsDao dbConversationFlagsDao;
    public final DbConversationDao dbConversationDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope; sharing the map's config would make
        // all sessions share cached entities. get returns null, and this line then throws, if
        // DbMessageDao is missing from the map; DaoMaster's constructor registers all four DAO
        // classes.
        dbMessageDaoConfig = daoConfigMap.get(DbMessageDao.class).clone();
        dbMessageDaoConfig.initIdentityScope(identityScopeType);

        dbParticipantDaoConfig = daoConfigMap.get(DbParticipantDao.class).clone();
        dbParticipantDaoConfig.initIdentityScope(identityScopeType);

        dbConversationFlagsDaoConfig = daoConfigMap.get(DbConversationFlagsDao.class).clone();
        dbConversationFlagsDaoConfig.initIdentityScope(identityScopeType);

        dbConversationDaoConfig = daoConfigMap.get(DbConversationDao.class).clone();
        dbConversationDaoConfig.initIdentityScope(identityScopeType);

        // The DAOs are built only after every config's scope is initialized, because each DAO
        // takes its identity scope from its config when it is constructed.
        dbMessageDao = new DbMessageDao(dbMessageDaoConfig, this);
        dbParticipantDao = new DbParticipantDao(dbParticipantDaoConfig, this);
        dbConversationFlagsDao = new DbConversationFlagsDao(dbConversationFlagsDaoConfig, this);
        dbConversationDao = new DbConversationDao(dbConversationDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's generic entity methods
        // can find the right table from the object's class alone.
        registerDao(DbMessage.class, dbMessageDao);
        registerDao(DbParticipant.class, dbParticipantDao);
        registerDao(DbConversationFlags.class, dbConversationFlagsDao);
        registerDao(DbConversation.class, dbConversationDao);
    }

    /**
     * Calls clearIdentityScope() on this session's four configs only; other sessions hold separate clones.
     */
    public void clear() {
        dbMessageDaoConfig.clearIdentityScope();
        dbParticipantDaoConfig.clearIdentityScope();
        dbConversationFlagsDaoConfig.clearIdentityScope();
        dbConversationDaoConfig.clearIdentityScope();
    }

    public DbMessageDao getDbMessageDao() {
        return dbMessageDao;
    }

    public DbParticipantDao getDbParticipantDao() {
        return dbParticipantDao;
    }

    public DbConversationFlagsDao getDbConversationFlagsDao() {
        return dbConversationFlagsDao;
    }

    public DbConversationDao getDbConversationDao() {
        return dbConversationDao;
    }

}
