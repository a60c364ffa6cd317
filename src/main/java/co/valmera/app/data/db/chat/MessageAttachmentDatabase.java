/*
 * Declares the Room database that exposes MessageAttachmentDao through attachmentDao.
 */
package co.valmera.app.data.db.chat;

import androidx.room.RoomDatabase;

public abstract class MessageAttachmentDatabase extends RoomDatabase {
    public abstract MessageAttachmentDao attachmentDao();
}
