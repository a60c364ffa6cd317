package co.valmera.app.data.model.chat;

/**
 * Entity mapped to table "PARTICIPANTS".
 */
public class DbParticipant {

    private Long id;
    private int userId;
    private String name;
    private String imageUrl;
    private String conversationId;

    public DbParticipant() {
    }

    public DbParticipant(Long id, int userId, String name, String imageUrl, String conversationId) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.conversationId = conversationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

}
