package co.valmera.app.data.model.chat;

/**
 * Entity mapped to table "MESSAGES".
 */
public class DbMessage {

    private Long id;
    private int messageId;
    private String conversationId;
    private int senderId;
    private String message;
    private String messageCreatedAt;

    public DbMessage() {
    }

    public DbMessage(Long id, int messageId, String conversationId, int senderId, String message, String messageCreatedAt) {
        this.id = id;
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.message = message;
        this.messageCreatedAt = messageCreatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public void setMessageCreatedAt(String messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }

}
