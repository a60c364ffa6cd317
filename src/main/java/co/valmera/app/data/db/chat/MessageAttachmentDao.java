/*
 * Room DAO for MessageAttachment. insert replaces any row with the same id, and getAttachments
 * lists every row of one message.
 */
package co.valmera.app.data.db.chat;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes the local files of chat attachments.
 */
@Dao
public interface MessageAttachmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MessageAttachment attachment);

    @Query("SELECT * FROM MessageAttachment WHERE message_id = :messageId")
    List<MessageAttachment> getAttachments(int messageId);
}
