/*
 * Flat Gson-mapped contact record with a user id, display name, image URL and a batchData string,
 * exposed through plain getters and setters and holding no logic of its own.
 */
package co.valmera.app.data.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatContact {
    @Expose
    @SerializedName("batchData")
    public String batchData;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * This is a primitive int, so a payload without "userId" yields 0 rather than null, and that 0
     * cannot be told apart from a real id of zero.
     */
    @Expose
    @SerializedName("userId")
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
