/*
 * A Room row tying a chat message, through message_id, to a local file path; every field is boxed
 * or a String, so each may be null.
 */
package co.valmera.app.data.db.chat;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The local file of a chat message's attachment.
 */
@Entity
public class MessageAttachment {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public Integer id;

    @ColumnInfo(name = "message_id")
    public Integer messageId;

    @ColumnInfo(name = "local_path")
    public String localPath;
}
