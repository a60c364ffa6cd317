/*
 * Plain holder for one stored conversation row: a boxed Long row key plus the conversation's
 * string id, int type, name, image URL and int reply status. Id is a Long, so null can stand for a
 * row key not yet assigned.
 */
package co.valmera.app.data.model.chat;

/**
 * Entity mapped to table "CONVERSATIONS".
 */
public class DbConversation {

    private Long id;
    private String conversationId;
    private int conversationType;
    private String conversationName;
    private String conversationImgUrl;
    private int replyStatus;

    public DbConversation() {
    }

    /**
     * Arguments follow the field order id, conversationId, conversationType, conversationName,
     * conversationImgUrl, replyStatus. Callers passing positional cursor values must keep that
     * order.
     */
    public DbConversation(Long id, String conversationId, int conversationType, String conversationName, String conversationImgUrl, int replyStatus) {
        this.id = id;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.conversationName = conversationName;
        this.conversationImgUrl = conversationImgUrl;
        this.replyStatus = replyStatus;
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

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getConversationImgUrl() {
        return conversationImgUrl;
    }

    public void setConversationImgUrl(String conversationImgUrl) {
        this.conversationImgUrl = conversationImgUrl;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

}
