package co.valmera.app.data.db.chat;

import app.core.base.data.db.chat.MessageAttachmentDao;
import j.w.i_2;

/**
 * Database holding the MessageAttachment table; one DAO accessor exposes it.
 */
public abstract class MessageAttachmentDatabase extends i_2 {
    public abstract MessageAttachmentDao attachmentDao();
}
