package co.valmera.app.data.model.chat;

import java.util.Map;

import v.b.a.c;
import v.b.a.i.d;
import v.b.a.j.a;

/**
 * Holds one DAO per chat entity, each built on its own config copy.
 */
public class DaoSession extends c {

    public final a dbMessageDaoConfig;
    public final a dbParticipantDaoConfig;
    public final a dbConversationFlagsDaoConfig;
    public final a dbConversationDaoConfig;

    public final DbMessageDao dbMessageDao;
    public final DbParticipantDao dbParticipantDao;
    public final DbConversationFlagsDao dbConversationFlagsDao;
    public final DbConversationDao dbConversationDao;

    public DaoSession(v.b.a.h.a db, d identityScopeType, Map<Class<? extends v.b.a.a<?, ?>>, a> daoConfigMap) {
        super(db);

        // The config is cloned so the call below acts on this session's copy, not on the map entry
        // that other sessions also clone.
        dbMessageDaoConfig = daoConfigMap.get(DbMessageDao.class).clone();
        dbMessageDaoConfig.a(identityScopeType);

        dbParticipantDaoConfig = daoConfigMap.get(DbParticipantDao.class).clone();
        dbParticipantDaoConfig.a(identityScopeType);

        dbConversationFlagsDaoConfig = daoConfigMap.get(DbConversationFlagsDao.class).clone();
        dbConversationFlagsDaoConfig.a(identityScopeType);

        dbConversationDaoConfig = daoConfigMap.get(DbConversationDao.class).clone();
        dbConversationDaoConfig.a(identityScopeType);

        // DAOs are built only after all four configs are prepared, then registered per entity
        // class.
        dbMessageDao = new DbMessageDao(dbMessageDaoConfig, this);
        dbParticipantDao = new DbParticipantDao(dbParticipantDaoConfig, this);
        dbConversationFlagsDao = new DbConversationFlagsDao(dbConversationFlagsDaoConfig, this);
        dbConversationDao = new DbConversationDao(dbConversationDaoConfig, this);

        registerDao(DbMessage.class, dbMessageDao);
        registerDao(DbParticipant.class, dbParticipantDao);
        registerDao(DbConversationFlags.class, dbConversationFlagsDao);
        registerDao(DbConversation.class, dbConversationDao);
    }

    /**
     * Calls b() on this session's four configs only; other sessions hold separate clones.
     */
    public void clear() {
        dbMessageDaoConfig.b();
        dbParticipantDaoConfig.b();
        dbConversationFlagsDaoConfig.b();
        dbConversationDaoConfig.b();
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
