package co.valmera.app.data.model.chat;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * batchData is one String, not a list. userId is a primitive int, so it cannot be null and is 0
 * until set.
 */
public class ChatContact {
    @a
    @c("batchData")
    public String batchData;

    @a
    @c("imageUrl")
    public String imageUrl;

    @a
    @c("name")
    public String name;

    @a
    @c("userId")
    public int userId;

    public String getBatchData() {
        return batchData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }

    public void setBatchData(String batchData) {
        this.batchData = batchData;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
