/*
 * Checks the chat store's DAO session. A conversation, one participant and three messages are
 * inserted. The session's cache is then cleared, and each kind is queried back by its string
 * conversation id. Messages and participants are tied to a conversation by that string, not by the
 * conversation's generated row id.
 */
package co.valmera.app.data.model.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    @Test
    public void savesAConversationWithItsParticipantsAndMessages() {
        DaoSession session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "chat-test.db");

        // A null id lets the DAO assign one on insert, which the next assertion checks.
        DbConversation conversation = new DbConversation(null, "conv-1", 2, "Physics XI-A", null, 1);
        session.getDbConversationDao().insert(conversation);
        assertNotNull(conversation.getId());
        session.getDbParticipantDao().insert(new DbParticipant(null, 7, "Asha", null, "conv-1"));
        session.getDbMessageDao().insert(new DbMessage(null, 100, "conv-1", 7, "Class moved to 11", "2026-12-14 10:00"));
        session.getDbMessageDao().insert(new DbMessage(null, 101, "conv-1", 9, "Thanks", "2026-12-14 10:05"));
        // This message belongs to "conv-2", so the filter below must leave it out, giving 2
        // messages rather than 3.
        session.getDbMessageDao().insert(new DbMessage(null, 102, "conv-2", 9, "Other chat", "2026-12-14 10:06"));
        // Clearing the session's cached entities makes the reads below come from the database, not
        // from the objects just inserted.
        session.clear();

        DbConversation read = session.getDbConversationDao().queryBuilder()
                .where(DbConversationDao.Properties.ConversationId.eq("conv-1")).unique();
        assertEquals("Physics XI-A", read.getConversationName());
        assertEquals(2, read.getConversationType());
        assertEquals(1, read.getReplyStatus());
        List<DbMessage> messages = session.getDbMessageDao().queryBuilder()
                .where(DbMessageDao.Properties.ConversationId.eq("conv-1"))
                .orderAsc(DbMessageDao.Properties.MessageId).list();
        assertEquals(2, messages.size());
        assertEquals("Class moved to 11", messages.get(0).getMessage());
        assertEquals(9, messages.get(1).getSenderId());
        List<DbParticipant> participants = session.getDbParticipantDao().queryBuilder()
                .where(DbParticipantDao.Properties.ConversationId.eq("conv-1")).list();
        assertEquals("Asha", participants.get(0).getName());
    }
}
