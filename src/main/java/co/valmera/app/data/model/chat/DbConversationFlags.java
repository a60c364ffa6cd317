/*
 * Plain holder for one flags row: a nullable Long row key, the conversation id it belongs to and
 * an int of flags. DbConversationFlagsDao binds these three fields to parameters 1 to 3 and
 * rebuilds them through the all-argument constructor in that argument order.
 */
package co.valmera.app.data.model.chat;

/**
 * Entity mapped to table "CONVERSATION_FLAGS".
 */
public class DbConversationFlags {

    private Long id;
    private String conversationId;
    private int flags;

    public DbConversationFlags() {
    }

    public DbConversationFlags(Long id, String conversationId, int flags) {
        this.id = id;
        this.conversationId = conversationId;
        this.flags = flags;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

}
