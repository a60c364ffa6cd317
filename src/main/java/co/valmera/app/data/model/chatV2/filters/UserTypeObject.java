/*
 * Gson model pairing a "totalCount" number with a "list" of UserType entries, exposed as
 * userTypeList. The count is read separately and is not derived from the list's size.
 */
package co.valmera.app.data.model.chatV2.filters;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserTypeObject {

    public UserTypeObject() {

    }

    @SerializedName("totalCount")
    @Expose
    public int totalCount;

    /**
     * Stays null, not empty, when the JSON has no "list" key.
     */
    @SerializedName("list")
    @Expose
    public List<UserType> userTypeList = null;

    public int getTotalCount() {
        return totalCount;
    }

    public List<UserType> getUserTypeList() {
        return userTypeList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUserTypeList(List<UserType> list) {
        this.userTypeList = list;
    }
}
