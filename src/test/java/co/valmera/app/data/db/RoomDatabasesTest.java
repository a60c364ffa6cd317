/*
 * Checks two Room databases built in memory under Robolectric, with main-thread queries allowed so
 * each DAO call runs synchronously inside the test. One test stores an offline content item, reads
 * it back by its string id, then inserts the same id again with a new seek position and expects
 * the stored row to change, while an unknown id reads as null. The other stores attachments for
 * two messages and expects the query by message id to return only the matching one.
 */
package co.valmera.app.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import co.valmera.app.data.db.chat.MessageAttachment;
import co.valmera.app.data.db.chat.MessageAttachmentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentDao;
import co.valmera.app.data.db.offlinePlayer.ContentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomDatabasesTest {

    @Test
    public void offlineContentIsWrittenReadBackAndReplaced() {
        ContentDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ContentDatabase.class)
                .allowMainThreadQueries().build();
        ContentDao dao = db.contentDao();
        ContentItem item = new ContentItem();
        item.id = "video-7";
        item.contentName = "Optics, part 1";
        item.courseId = 12;
        item.lastSeek = 95000L;
        item.storageUsed = 2048L;
        // Every field except path is filled, so the reads below can tell stored values from unset
        // ones.
        dao.insert(item);

        ContentItem read = dao.getContent("video-7");
        assertEquals("Optics, part 1", read.contentName);
        assertEquals(Integer.valueOf(12), read.courseId);
        assertEquals(Long.valueOf(95000L), read.lastSeek);
        assertEquals(2048L, read.storageUsed);
        // path was never assigned, so it must come back null rather than as some filled-in value.
        assertNull(read.path);

        item.lastSeek = 120000L;
        // A second insert with the same id "video-7" must update the one row: the read below sees
        // 120000, not the earlier 95000.
        dao.insert(item);
        assertEquals(Long.valueOf(120000L), dao.getContent("video-7").lastSeek);
        // "video-8" was never inserted, so the lookup gives null instead of throwing.
        assertNull(dao.getContent("video-8"));
        db.close();
    }

    @Test
    public void attachmentsAreReadBackByTheirMessage() {
        MessageAttachmentDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MessageAttachmentDatabase.class)
                .allowMainThreadQueries().build();
        MessageAttachment first = new MessageAttachment();
        first.messageId = 41;
        first.localPath = "/files/notes.pdf";
        MessageAttachment other = new MessageAttachment();
        other.messageId = 42;
        other.localPath = "/files/photo.jpg";
        db.attachmentDao().insert(first);
        db.attachmentDao().insert(other);

        List<MessageAttachment> read = db.attachmentDao().getAttachments(41);
        assertEquals(1, read.size());
        assertEquals("/files/notes.pdf", read.get(0).localPath);
        // id was never set on the attachment, so the database generated it; as the first row
        // inserted, it gets 1.
        assertEquals(Integer.valueOf(1), read.get(0).id);
        db.close();
    }
}
