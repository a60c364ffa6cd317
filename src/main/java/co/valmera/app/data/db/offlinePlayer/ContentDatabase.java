package co.valmera.app.data.db.offlinePlayer;

import app.core.base.data.db.offline.ContentDao;
import j.w.i_2;

/**
 * Database holding the ContentItem table for offline content; one DAO accessor exposes it.
 */
public abstract class ContentDatabase extends i_2 {
    public abstract ContentDao contentDao();
}
