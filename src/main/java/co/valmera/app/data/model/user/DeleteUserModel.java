/*
 * Maps one user row of the delete-users list and keeps the list's check state next to the server
 * fields, each with a getter and setter.
 */
package co.valmera.app.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One registered user in the delete-users list. type is the Analytics.UserType value; isSelected
 * is local UI state only and is never read from JSON.
 */
public class DeleteUserModel {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * A primitive int, like id, so a missing key reads as 0.
     */
    @Expose
    @SerializedName("type")
    public int type;

    /**
     * Being transient, it is also left out whenever a row is written with Gson or Java
     * serialization, and it starts as false on every new parse.
     */
    public transient boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
